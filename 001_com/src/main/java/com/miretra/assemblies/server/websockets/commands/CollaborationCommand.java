/*
 * Defines a command named "/force" with no fields or parameters beyond ServerCommand's.
 * CommandFactory maps that name back to this class, and main prints its pretty JSON with nulls
 * included.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class CollaborationCommand extends ServerCommand{
	
	public static final String COMMAND_NAME = "/force";
	
	public CollaborationCommand() {
		super(COMMAND_NAME);
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}
	
	public static void main(String[] args) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.serializeNulls();
		gsonBuilder.setPrettyPrinting();
		Gson gson = gsonBuilder.create();
		
		String json = gson.toJson(new CollaborationCommand());
		System.out.println(json);
	}
}
