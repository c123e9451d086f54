/*
 * Incoming command that carries a button name and a selection state. It runs by handing itself to
 * the helper inherited from Command.
 */
package com.miretra.assemblies.plugin.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.IExecutableCommand;

public class SetButtonState extends Command implements IExecutableCommand{
	
	protected String buttonName;
	/**
	 * Holds the selection state as a String rather than a boolean, so it is passed through in
	 * whatever text form it arrived.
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


	public SetButtonState(String name) {
		super(name);
	}

	public static final String COMMAND_NAME = "setButtonState";
	
	public void execute(ICommandResponse commandResponse) {
		// Ignores commandResponse; any reply is left to the helper.
		helper.execute(this);
	}
}
