package com.brivimex.api.commands;

/**
 * Asks the server to log a message of the viewer (the command factory reads it from the channel's JSON).
 */
public class LogCommand extends ServerCommand {

    /**
     * Gson reads this name first to pick this subclass, so the sender must write the same name.
     */
    public static final String COMMAND_NAME = "log";

    public LogCommand() {
        super(COMMAND_NAME);
    }
}
