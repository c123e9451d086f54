/*
 * Jetty calls configure once to set the socket policy and register this servlet as the creator,
 * then calls createWebSocket on each upgrade request. The three objects given to the constructor
 * are passed to every ServerComms it creates.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.seaview.ModelAccess;

import org.eclipse.jetty.websocket.api.WebSocketPolicy;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Serves the server's command socket: each connection gets its own ServerComms, all sharing the
 * server, the model and the broadcaster.
 */
public class ServerWebSocketServlet extends WebSocketServlet implements WebSocketCreator {

	private final ServerControl control;
	private final ModelAccess modelAccess;
	private final ResponseBroadcaster broadcaster;

	public ServerWebSocketServlet(ServerControl control, ModelAccess modelAccess, ResponseBroadcaster broadcaster) {
		this.control = control;
		this.modelAccess = modelAccess;
		this.broadcaster = broadcaster;
	}

	@Override
	public void configure(WebSocketServletFactory factory) {
		WebSocketPolicy webSocketPolicy = factory.getPolicy();
		// The timeout is in milliseconds, so 100000000 ms is about 27.8 hours before an idle
		// connection is closed.
		webSocketPolicy.setIdleTimeout(100000000L);
		factory.setCreator(this);
	}

	@Override
	public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
		// The upgrade request and response are not read, so every client gets the same kind of
		// endpoint.
		return new ServerComms(control, modelAccess, broadcaster);
	}
}
