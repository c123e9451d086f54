/*
 * Keeps the j instance given to the constructor and returns it through ICommandController. The
 * no-argument constructor leaves the field null, so callers must handle a null provider.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.j;

public class CommandController implements ICommandController {

	private final j modelViewProvider;

	/**
	 * Constructor.
	 */
	public CommandController(j modelViewProvider
	) {
		this.modelViewProvider = modelViewProvider;
	}

	public CommandController(
	) {
		modelViewProvider = null;
	}

	@Override
	public j getModelViewProvider() {
		return modelViewProvider;
	}

}
