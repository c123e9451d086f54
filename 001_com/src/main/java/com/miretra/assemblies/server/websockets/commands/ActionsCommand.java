/*
 * Defines the "actions" command that is serialized to JSON for the server. It carries only the
 * command name held by ServerCommand, always reports itself valid, and adds no parameters of its
 * own.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class ActionsCommand extends ServerCommand{

	public static final String COMMAND_NAME = "actions";

	public ActionsCommand() {
		super(COMMAND_NAME);
	}

	/**
	 * The controller argument is ignored, so this builds the same command as the no-argument
	 * constructor.
	 */
	public ActionsCommand(ICommandController modelAccessor) {
		super(COMMAND_NAME );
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
		 GsonBuilder builder = new GsonBuilder();
		    builder.serializeNulls();
		    builder.setPrettyPrinting();
		    Gson gsonBuilder = builder.create();

		ActionsCommand cmd = new ActionsCommand(new CommandController(null));
		System.out.println(gsonBuilder.toJson(cmd));
	}

}
