package com.brivimex.api.commands;

/**
 * Asks the server for the model's nodes and links (the command factory reads it from the channel's JSON).
 */
public class GetXBaseCommand extends ServerCommand {

    /**
     * Gson reads this name first to pick this subclass, so the sender must write the same name.
     */
    public static final String COMMAND_NAME = "getXBase";

    public GetXBaseCommand() {
        super(COMMAND_NAME);
    }
}
