/*
 * Holds the model-view provider passed in at construction and returns it unchanged. The
 * no-argument constructor leaves it null, so callers of getModelViewProvider must handle null.
 */
package com.brivimex.api.commands;

public class CommandController implements ICommandController {
	
	private final com.brivimex.api.d.a modelViewProvider;

	public CommandController(com.brivimex.api.d.a modelViewProvider) { 		
		this.modelViewProvider = modelViewProvider;
	}
	
	public CommandController() {
		modelViewProvider=null;
	}

	@Override
	public com.brivimex.api.d.a getModelViewProvider() {		
		return modelViewProvider;
	}

}
