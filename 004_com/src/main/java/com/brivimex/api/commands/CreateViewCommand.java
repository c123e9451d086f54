/*
 * Command named "createView" with no fields of its own. isValid accepts every instance, and
 * getParameters returns ServerCommand's map unchanged.
 */
package com.brivimex.api.commands;

import java.util.Map;

public class CreateViewCommand extends ServerCommand {
public static final String COMMAND_NAME="createView";
	public CreateViewCommand() {
		super(COMMAND_NAME);
	}



	@Override
	public Map<String, String[]> getParameters() {
	return super.getParameters();
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
