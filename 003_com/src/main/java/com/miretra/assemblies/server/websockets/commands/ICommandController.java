/*
 * Declares the single accessor through which commands obtain a ModelAccess.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.ModelAccess;

public interface ICommandController {
	public ModelAccess getModelViewProvider();
}
