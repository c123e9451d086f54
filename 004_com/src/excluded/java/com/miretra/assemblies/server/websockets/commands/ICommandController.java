package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.m;

/**
 * Introduction: Interface contract for any command controller
 *
 */
public interface ICommandController {
	/**
	 * May return null when a controller was built without a provider.
	 */
	public m getModelViewProvider();
}
