package com.brivimex.api.commands;

/**
 * Asks the server for its licence state (the command factory reads it from the channel's JSON).
 */
public class CheckServerLicenseCommand extends ServerCommand {

    /**
     * Gson reads this name first to pick this subclass, so the sender must write the same name.
     */
    public static final String COMMAND_NAME = "checkServerLicense";

    public CheckServerLicenseCommand() {
        super(COMMAND_NAME);
    }
}
