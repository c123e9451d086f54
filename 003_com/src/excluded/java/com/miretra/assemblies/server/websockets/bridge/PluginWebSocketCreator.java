package com.miretra.assemblies.server.websockets.bridge;

import com.miretra.logging.HeadwayLogger;
import com.brivimex.api.commands.CommandHelper;
import com.brivimex.api.lsmCommands.PluginComm;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

/**
 * Creates a PluginComm socket, sharing the given command helper, for each
 * client (plugin) that connects to the websocket server.
 */
public class PluginWebSocketCreator implements WebSocketCreator {

	private CommandHelper commandHelper;

	public PluginWebSocketCreator(CommandHelper commandHelper) {
		this.commandHelper = commandHelper;
	}

	
	@Override
	public Object createWebSocket(ServletUpgradeRequest req,
			ServletUpgradeResponse resp) {
		// Each connecting plugin gets its own PluginComm instance, but all of them share the one
		// command helper given to the constructor.
		HeadwayLogger.info("New socket being created...origin: " + req.getOrigin());
		
		PluginComm socket = new PluginComm(commandHelper);
		return socket;
	}

}
