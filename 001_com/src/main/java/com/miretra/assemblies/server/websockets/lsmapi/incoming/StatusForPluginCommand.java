/*
 * Status command whose name is fixed to statusForPlugin, the name CommandParser switches on.
 */
package com.miretra.assemblies.server.websockets.lsmapi.incoming;

public class StatusForPluginCommand extends StatusCommand {
	public StatusForPluginCommand() {
		super("statusForPlugin");
	}
}
