/*
 * A layering-model command with no settings of its own; it only supplies the name "add-to-spec".
 */
package com.brivimex.api.commands.layeringModel;

public class LMAddToSpecCommand extends LMCommand {

    public static final String COMMAND_NAME = "add-to-spec";
    
    /**
     * Constructor
     */
    public LMAddToSpecCommand() {
        super(COMMAND_NAME);
    }
    
}
