/*
 * Jetty WebSocket servlet mapped to "/ideviewapi". When configured, it sets a long idle timeout
 * and installs a creator that builds one endpoint per connection from the CommandHelper passed in.
 */
package com.miretra.assemblies.plugin.wscommon;

import com.miretra.assemblies.server.websockets.commands.CommandHelper;

import javax.servlet.annotation.WebServlet;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

@WebServlet(name = "My WebSocket Servlet", urlPatterns = { "/ideviewapi" })
public class PluginWebSocketServlet extends WebSocketServlet {
	private CommandHelper commandHelper;

	public PluginWebSocketServlet(CommandHelper commandHelper2) {
		this.commandHelper = commandHelper2;
	}
	// 100000000 ms is about 27.8 hours, so idle connections stay open in practice. The creator is
	// installed with the helper stored by the constructor.
	@Override
	public void configure(WebSocketServletFactory factory) {
		// very long idle timeout, in milliseconds
		factory.getPolicy().setIdleTimeout(100000000);

		factory.setCreator(new PluginWebSocketCreator(commandHelper));
	}
}
