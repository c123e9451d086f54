/*
 * Exposes plugin WebSockets at /ideviewapi. When Jetty runs configure, it sets a long idle timeout
 * and installs a PluginWebSocketCreator holding the constructor's CommandHelper, so every
 * connection's endpoint shares that helper.
 */
package com.miretra.assemblies.server.websockets.bridge;

import com.miretra.assemblies.server.websockets.commands.CommandHelper;

import javax.servlet.annotation.WebServlet;

import org.eclipse.jetty.websocket.api.WebSocketPolicy;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

@WebServlet(name = "My WebSocket Servlet", urlPatterns = { "/ideviewapi" })
public class PluginWebSocketServlet extends WebSocketServlet{
	private CommandHelper commandHelper;
	public PluginWebSocketServlet(CommandHelper commandHelper) {
		this.commandHelper=commandHelper;
	}

	@Override
	public void configure(WebSocketServletFactory factory) {
		WebSocketPolicy webSocketPolicy = factory.getPolicy();

		// The value is in milliseconds: 100000000 is 100000 seconds, about 27.8 hours without
		// traffic before Jetty closes the connection.
		webSocketPolicy.setIdleTimeout(100000000L);
		factory.setCreator(new PluginWebSocketCreator(commandHelper));
	}
}
