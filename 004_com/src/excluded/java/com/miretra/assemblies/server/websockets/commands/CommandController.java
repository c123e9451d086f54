/*
 * Holds one m instance, fixed at construction; the no-argument constructor leaves it null, so
 * getModelViewProvider can return null.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.m;

/**
 * Introduction: This controller for all command requests
 */
public class CommandController implements ICommandController {


	private final m modelViewProvider;

	public CommandController(m modelViewProvider){
		this.modelViewProvider = modelViewProvider;
	}

	public CommandController(){
		this.modelViewProvider = null;
	}

	@Override
	public m getModelViewProvider() {
		return modelViewProvider;
	}

}
