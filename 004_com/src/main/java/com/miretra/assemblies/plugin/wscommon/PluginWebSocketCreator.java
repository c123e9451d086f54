/*
 * Jetty WebSocket creator that gives each upgraded connection its own PluginComm endpoint, all
 * sharing the one CommandHelper supplied at construction.
 */
package com.miretra.assemblies.plugin.wscommon;

import com.miretra.assemblies.server.websockets.lsmapi.PluginComm;
import com.miretra.assemblies.server.websockets.commands.CommandHelper;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

public class PluginWebSocketCreator implements WebSocketCreator {
	private CommandHelper commandHelper;
	public PluginWebSocketCreator(CommandHelper commandHelper) {
		this.commandHelper = commandHelper;
	}
	@Override
	public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
		return new PluginComm(commandHelper);
	}
}
