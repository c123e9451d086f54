/*
 * Holds a ModelViewProvider given at construction and hands it back unchanged. The no-argument
 * constructor leaves it null, so callers of getModelViewProvider must allow for null.
 */
package com.brivimex.api.commandProcessor;

import com.brivimex.api.model.ModelViewProvider;

@Deprecated
public class CommandController implements ICommandController {

    private final ModelViewProvider modelViewProvider;

    public CommandController(ModelViewProvider modelViewProvider) {
        this.modelViewProvider = modelViewProvider;
    }


    /**
     * Creates a controller without a model view provider.
     */
    public CommandController() {
        this.modelViewProvider = null;
    }

    @Override
    public ModelViewProvider getModelViewProvider() {
        return this.modelViewProvider;
    }
}
