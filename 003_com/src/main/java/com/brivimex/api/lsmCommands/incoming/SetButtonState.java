/*
 * Incoming command naming a button and its selection state. On execute it passes itself to the
 * inherited helper instead of writing a reply. The name comes from the constructor argument, not
 * COMMAND_NAME.
 */
package com.brivimex.api.lsmCommands.incoming;

import com.brivimex.api.commands.Command;
import com.brivimex.api.commands.IExecutableCommand;
import com.brivimex.api.responders.IResponse;

public class SetButtonState extends Command implements IExecutableCommand{
	public static final String COMMAND_NAME = "setButtonState";

	protected String buttonName;
	/**
	 * Kept as a string rather than a boolean, so the sender's text is passed on as given.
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

	public void setButtonName(String theButtonName) {
		this.buttonName = theButtonName;
	}

	public SetButtonState(String name) {
		super(name);
	}

	@Override
	public void execute(IResponse response) {
		helper.execute(this);
	}
	

}
