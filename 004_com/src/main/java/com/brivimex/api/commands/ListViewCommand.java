/*
 * Parameterless listView command whose form parameters come entirely from the inherited
 * ServerCommand fields and whose validity check always passes.
 */
package com.brivimex.api.commands;

import java.util.Map;

public class ListViewCommand extends ServerCommand {

	public final static String COMMAND_NAME = "listView";

	public ListViewCommand() {
        super(COMMAND_NAME);
    }

    @Override
    public Map<String, String[]> getParameters() {
        return super.getParameters();
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
