package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;

/**
 * Parsed for "updateStatusBar" messages, but execute does nothing, so the command is accepted and
 * dropped.
 */
public class UpdateStatusBarCommand extends Command {
	public UpdateStatusBarCommand() {
		super("updateStatusBar");
	}
	@Override
	public void execute(ICommandResponse messageDeliverer) {		
	}
}
