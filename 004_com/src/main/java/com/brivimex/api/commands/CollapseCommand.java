package com.brivimex.api.commands;

/**
 * Asks the server to collapse a node of the view (the command factory reads it from the channel's JSON).
 */
public class CollapseCommand extends ServerCommand {

    /**
     * Gson reads this name first to pick this subclass, so the sender must write the same name.
     */
    public static final String COMMAND_NAME = "collapse";

    public CollapseCommand() {
        super(COMMAND_NAME);
    }
}
