package com.brivimex.api.commands;

/**
 * Asks the server to expand a node of the view (the command factory reads it from the channel's JSON).
 */
public class ExpandCommand extends ServerCommand {

    /**
     * Gson reads this name first to pick this subclass, so the sender must write the same name.
     */
    public static final String COMMAND_NAME = "expand";

    public ExpandCommand() {
        super(COMMAND_NAME);
    }
}
