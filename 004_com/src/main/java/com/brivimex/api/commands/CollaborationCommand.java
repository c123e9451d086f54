/*
 * Command whose name is "/force", leading slash included, so JSON must carry exactly that
 * commandName for CommandFactory to build this type. It adds no fields, and main prints its JSON
 * with nulls kept.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class CollaborationCommand extends ServerCommand {
public final static String COMMAND_NAME="/force";

	public CollaborationCommand() {
		super(COMMAND_NAME);
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}
	
	
public static void main(String[] args)
{			
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		CollaborationCommand fb = new CollaborationCommand();		
		String s = gson.toJson(fb);
		System.out.println(s);
}

}
