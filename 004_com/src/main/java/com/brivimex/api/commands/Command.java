package com.brivimex.api.commands;

import com.brivimex.api.responders.IResponse;

/**
 * Base of the commands that pass as JSON between the server, the viewer and the IDE plug-ins.
 * Gson reads the command name first, then the whole message as the subclass that the name picks.
 * It is the websockets Command of the older channel under this package's name: the name, the
 * helper that runs the command on the receiving side and the validity check are that class's, so
 * the plug-in server's PluginComm and CommandParser carry these commands too.
 */
public class Command extends com.miretra.assemblies.server.websockets.commands.Command implements ICommand {

    /**
     * Used when Gson builds a command from JSON. The name then comes from the message.
     */
    public Command() {
    }

    public Command(String commandName) {
        super(commandName);
    }

    /**
     * Hands the command to its helper, when one is set; subclasses that answer by themselves
     * override this.
     */
    public void execute(IResponse response) {
        // Without a helper the command does nothing.
        if (helper != null) {
            helper.execute(this);
        }
    }
}
