package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.ModelAccess;

public class CommandController implements ICommandController {

	private final ModelAccess modelViewProvider;

	/**
	 * @param modelViewProvider - data structure to expose access to the model view
	 */
	public CommandController(ModelAccess modelViewProvider) {
		this.modelViewProvider = modelViewProvider;
	}

	/**
	 * Leaves the model null, so callers of getModelViewProvider must handle null.
	 */
	public CommandController() {
		modelViewProvider = null;
	}

	@Override
	public ModelAccess getModelViewProvider() {
		return modelViewProvider;
	}
}
