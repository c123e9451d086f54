/*
 * Command named "check_architecture" with no fields of its own. getParameters returns
 * ServerCommand's map unchanged.
 */
package com.brivimex.api.commands;

import java.util.Map;

public class CheckArchCommand extends ServerCommand {

public static final String COMMAND_NAME="check_architecture";

	public CheckArchCommand() {
		super(COMMAND_NAME);
	}

	@Override
	public Map<String, String[]> getParameters() {
	return super.getParameters();
	}
}
