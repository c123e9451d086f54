package com.brivimex.api.commands;

import com.brivimex.api.commandProcessor.ICommandController;
import com.brivimex.api.responders.IResponse;

import java.util.Map;

/**
 * The no-argument constructor passes no command name, while the controller constructor uses
 * "/openProject".
 */
@Deprecated
public class OpenS101GuiCommand extends ServerCommand {

	protected String mode;

	/**
	 * Defaults to empty rather than null so it is always serialized; mode stays null and is
	 * dropped by the default Gson in getParameters.
	 */
	protected String hspFile = "";

	public OpenS101GuiCommand() {
		super();
	}

	/**
	 * A command instance created for a ICommandController
	 *
	 * @param controller
	 */
	public OpenS101GuiCommand(ICommandController controller) {
		// The controller argument is ignored.
		super("/openProject");
	}

	@Override
	public void execute(IResponse response) {
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return the hspFile
	 */
	public String getHspFile() {
		return hspFile;
	}

	/**
	 * @param hspFile the hspFile to set
	 */
	public void setHspFile(String hspFile) {
		this.hspFile = hspFile;
	}

	@Override
	public Map<String, String[]> getParameters() {
		return super.getParameters();
	}

}
