/*
 * Refresh command that can only be built from a controller, which it ignores.
 */
package com.brivimex.api.commands;

import com.brivimex.api.commandProcessor.ICommandController;

import java.util.Map;

public class RefreshCommand extends ServerCommand {

	public final static String COMMAND_NAME = "Refresh";

	/**
	 * getAction returns "default" rather than COMMAND_NAME; being static, this field is not
	 * serialized.
	 */
	final protected static String action = "default";

	public RefreshCommand(ICommandController controller) {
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
