/*
 * Incoming command with no payload that asks which IDE is in use; executing it forwards the
 * command to the inherited helper.
 */
package com.miretra.assemblies.plugin.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.IExecutableCommand;

public class WhichIdeInUseCommand extends Command implements IExecutableCommand{
	
	public static final String COMMAND_NAME = "whichIdeInUse";

	public WhichIdeInUseCommand(String name) {
		super(name);
	}

	/**
	 * commandResponse is unused here; the helper decides whether and how to reply.
	 */
	public void execute(ICommandResponse commandResponse) {
		helper.execute(this);
	}
}
