/*
 * Holds a button name and its selection state, and on execute passes itself to the inherited
 * helper.
 */
package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.IExecutableCommand;

public class SetButtonState extends Command implements IExecutableCommand {
	public static final String COMMAND_NAME = "setButtonState";
	
	protected String buttonName;
	/**
	 * Stored as text rather than a boolean, so whatever reads it must interpret the string itself.
	 */
	protected String isSelected;
	
	public String getButtonName() {
		return buttonName;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public SetButtonState(String command_name) {
		super(command_name);
	}

	@Override
	public void execute(ICommandResponse messageDeliverer) {
		// Passes this instance to the inherited helper, so the helper can read buttonName and
		// isSelected.
		helper.execute(this);
	}

}
