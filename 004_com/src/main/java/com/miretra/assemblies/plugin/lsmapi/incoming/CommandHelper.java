/*
 * Contract for any handler that carries out one incoming websocket Command.
 */
package com.miretra.assemblies.plugin.lsmapi.incoming;

import com.miretra.assemblies.server.websockets.commands.Command;

/**
 * Encapsulates a command implementation.
 **/
public interface CommandHelper {

	public void execute(Command command);

}
