/*
 * Incoming command with no payload of its own. Execute passes it to the inherited helper, and the
 * constructor's name argument is used as given rather than COMMAND_NAME.
 */
package com.brivimex.api.lsmCommands.incoming;

import com.brivimex.api.commands.Command;
import com.brivimex.api.commands.IExecutableCommand;
import com.brivimex.api.responders.IResponse;

public class WhichIdeInUseCommand extends Command implements IExecutableCommand {
	public static final String COMMAND_NAME = "whichIdeInUse";
	
	public WhichIdeInUseCommand(String name) {
		super(name);
	}

	@Override
	public void execute(IResponse response) {
		helper.execute(this);
	}
}
