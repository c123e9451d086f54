package com.brivimex.api.commands;

import com.brivimex.api.responders.IResponse;

/**
 * Base of the commands that pass as JSON between the server, the viewer and the IDE plug-ins.
 * Gson reads the command name first, then the whole message as the subclass that the name picks.
 */
public class Command implements ICommand {

    protected String commandName;

    /**
     * Runs the command on the receiving side; transient, so it is never sent with the command.
     */
    protected transient CommandHelper helper;

    public Command() {
    }

    public Command(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandHelper(CommandHelper helper) {
        this.helper = helper;
    }

    /**
     * Determine whether the command was valid
     * @return true if the command was correctly specified
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Hands the command to its helper, when one is set; subclasses that answer by themselves
     * override this.
     */
    public void execute(IResponse response) {
        if (helper != null) {
            helper.execute(this);
        }
    }
}
