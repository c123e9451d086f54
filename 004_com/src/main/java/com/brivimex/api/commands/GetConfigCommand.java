/*
 * Deprecated command with no fields of its own; its parameters are only the inherited
 * ServerCommand fields, and main prints its pretty JSON form.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivimex.api.responders.IResponse;

import java.util.Map;

@Deprecated
public class GetConfigCommand extends ServerCommand {

	public static final String COMMAND_NAME = "getConfig";

	public GetConfigCommand() {
		super(COMMAND_NAME);
	}

	/**
	 * Overrides execute with an empty body, so the response passed in is left untouched.
	 */
	@Override
	public void execute(IResponse response) {
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}

	public static void main(String[] args) {

		Gson androidGsonBuilder;
		GsonBuilder gsonBuilder = new GsonBuilder();
		androidGsonBuilder = gsonBuilder.serializeNulls().setPrettyPrinting()
				.create();

		System.out.println(androidGsonBuilder.toJson(new GetConfigCommand()));

	}
}
