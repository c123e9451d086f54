/*
 * Handshake command whose action and command name are the same string.
 */
package com.brivimex.api.commands;

import com.brivimex.api.commandProcessor.ICommandController;

import java.util.Map;

/**
 * Command used to establish an initial handshake with the server.
 */
public class InitialServerHandshakeCommand extends ServerCommand {

	public final static String COMMAND_NAME = "initialServerHandshakeCommand";

	/**
	 * Static, so Gson does not serialize it; it only feeds getAction.
	 */
	final protected static String action = COMMAND_NAME;

	public InitialServerHandshakeCommand() {
		super(COMMAND_NAME);
	}

	/**
	 * The controller argument is ignored; this behaves exactly like the no-argument constructor.
	 */
	public InitialServerHandshakeCommand(ICommandController controller) {
		super(COMMAND_NAME);
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}
}
