package com.brivimex.api.commands.layeringModel;

import com.brivimex.api.commands.ServerCommand;

/**
 * Base of the layering-model commands (add-to-spec, set-color, ...); each subclass passes its
 * command name and adds its own fields.
 */
public class LMCommand extends ServerCommand {

    /**
     * There is no no-argument constructor, so each subclass must supply a name.
     */
    public LMCommand(String commandName) {
        super(commandName);
    }

}
