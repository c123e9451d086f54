package com.brivimex.api.commands;

/**
 * Asks the server to slice the view (the command factory reads it from the channel's JSON).
 */
public class SlicingCommand extends ServerCommand {

    /**
     * Gson reads this name first to pick this subclass, so the sender must write "slice".
     */
    public static final String COMMAND_NAME = "slice";

    public SlicingCommand() {
        super(COMMAND_NAME);
    }
}
