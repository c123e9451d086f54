/*
 * Carries the whichIdeInUse request with no payload fields, and on execute passes itself to the
 * inherited helper.
 */
package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.IExecutableCommand;

public class WhichIdeInUseCommand extends Command implements IExecutableCommand {	
	public static final String COMMAND_NAME = "whichIdeInUse";

	/**
	 * Takes its name from the caller rather than from COMMAND_NAME.
	 */
	public WhichIdeInUseCommand(String command_name) {
		super(command_name);
	}	
	@Override
	public void execute(ICommandResponse messageDeliverer) {
		helper.execute(this);
	}
}
