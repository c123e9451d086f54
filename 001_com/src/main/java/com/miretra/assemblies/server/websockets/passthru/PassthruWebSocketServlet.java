/*
 * Serves passthru WebSockets at /ideviewapi, the same URL pattern as PluginWebSocketServlet.
 * Configure sets an idle timeout of 999999999 ms, about 11.6 days, and installs a fresh
 * PassthruWebSocketCreator, which also creates a new shared responder.
 */
package com.miretra.assemblies.server.websockets.passthru;

import javax.servlet.annotation.WebServlet;

import org.eclipse.jetty.websocket.api.WebSocketPolicy;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

@WebServlet(name = "S101 Ws Passthru Servlet", urlPatterns = { "/ideviewapi" })
public class PassthruWebSocketServlet extends WebSocketServlet {

	public PassthruWebSocketServlet() {
		super();
	}

	@Override
	public void configure(WebSocketServletFactory factory) {
		WebSocketPolicy webSocketPolicy = factory.getPolicy();
		// very long idle timeout so the connection is practically never dropped
		webSocketPolicy.setIdleTimeout(999999999L);
		factory.setCreator(new PassthruWebSocketCreator());
	}
}
