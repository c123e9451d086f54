/*
 * Abstract base for the status commands; it only forwards the command name to Command.
 */
package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.brivimex.api.commands.Command;

public abstract class StatusCommand extends Command {

	public StatusCommand(String command_name) {
		super(command_name);
	}
	

}
