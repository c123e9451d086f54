package com.miretra.assemblies.server.websockets.commands;

import java.util.Map;

/**
 * Command that checks for violations of the architecture.
 */
public class CheckArchCommand extends ServerCommand {

	/**
	 * The server matches on this exact string.
	 */
	public static final String COMMAND_NAME = "check_architecture";	

	public CheckArchCommand() {
		super(COMMAND_NAME);
	}

	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}
}
