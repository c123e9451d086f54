package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.brivimex.api.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;

/**
 * Parsed for "updateStatusBar" messages; execute hands the command to the IDE's helper.
 */
public class UpdateStatusBarCommand extends Command {
	public UpdateStatusBarCommand() {
		super("updateStatusBar");
	}
	@Override
	public void execute(ICommandResponse messageDeliverer) {
		helper.execute(this);
	}
}
