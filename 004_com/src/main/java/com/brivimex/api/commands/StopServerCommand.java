/*
 * Parameterless stopServer command whose action is the fixed string "default" rather than its
 * command name; its parameters are only the inherited fields.
 */
package com.brivimex.api.commands;

import java.util.Map;

public class StopServerCommand extends ServerCommand {


	public final static String COMMAND_NAME = "stopServer";

    public StopServerCommand() {
        super(COMMAND_NAME);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getAction() {
        return "default";
    }

    @Override
    public Map<String, String[]> getParameters() {
        return super.getParameters();
    }

}
