/*
 * Jetty calls createWebSocket for each upgraded connection on the servlet that installs this
 * creator. Every call builds a new PluginComm endpoint, and all of them share the one
 * CommandHelper given to the constructor.
 */
package com.miretra.assemblies.server.websockets.bridge;

import com.miretra.assemblies.server.websockets.commands.CommandHelper;
import com.miretra.assemblies.server.websockets.lsmapi.PluginComm;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

public class PluginWebSocketCreator implements WebSocketCreator{
	private CommandHelper commandHelper ;
	public PluginWebSocketCreator(CommandHelper commandHelper) {
		this.commandHelper = commandHelper;
	}

	@Override
	public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
		return new PluginComm(commandHelper);
	}
}
