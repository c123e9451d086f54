/*
 * Turns a JSON text message into a command object by reading it twice with Gson: once as the base
 * command to learn its name, then again as the subclass chosen by that name. A name with no case
 * keeps the base-typed first result. A fresh Gson is built on every call, so parse keeps no state
 * between messages.
 */
package com.miretra.assemblies.server.websockets.lsmapi.incoming;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.Command;
import com.brivimex.api.lsmCommands.incoming.SetButtonState;
import com.brivimex.api.lsmCommands.incoming.ShowSourceCode;
import com.brivimex.api.lsmCommands.incoming.WhichIdeInUseCommand;

public class CommandParser { 
	public static Command parse(String message) {
		Gson gson = new GsonBuilder().create();
		// First pass reads only the command name so the second pass can pick the concrete
		// subclass.
		// The channel's commands are all of one generation, the one the IDE helpers run.
		Command command = gson.fromJson(message, com.brivimex.api.commands.Command.class);
		
		String commandName = command.getCommandName();
			// A message without a command name yields null rather than a command, so callers must
			// check the result.
			if (commandName == null) 
				return null;
			else {
				// Each case rereads the whole message, so fields that exist only on the subclass
				// get filled as well.
				switch (commandName) {
					case ShowSourceCode.COMMAND_NAME: 
						command = gson.fromJson(message, ShowSourceCode.class); 
						break;
					case SetButtonState.COMMAND_NAME: 
						command = gson.fromJson(message, SetButtonState.class); 
						break;
					case "updateStatusBar": 
						command = gson.fromJson(message, UpdateStatusBarCommand.class); 
						break;
					case WhichIdeInUseCommand.COMMAND_NAME: 
						command = gson.fromJson(message, WhichIdeInUseCommand.class); 
						break;
					case "statusForPlugin":
						command = gson.fromJson(message, StatusForPluginCommand.class);
						break;
					case "statusForUser":
						command = gson.fromJson(message, StatusForUserCommand.class);
						break;
						
					default: break;
				}
				return command;
		}
	}
}
