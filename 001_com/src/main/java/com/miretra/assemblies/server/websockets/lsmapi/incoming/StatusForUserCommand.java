/*
 * Status command whose name is fixed to statusForUser, the name CommandParser switches on.
 */
package com.miretra.assemblies.server.websockets.lsmapi.incoming;

public class StatusForUserCommand extends StatusCommand {
	public StatusForUserCommand() {
		super("statusForUser");
	}
}
