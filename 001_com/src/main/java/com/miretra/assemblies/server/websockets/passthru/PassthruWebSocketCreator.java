/*
 * Builds one passthru endpoint per upgraded connection, gives it the responder and registers it
 * there. The responder field is static, so constructing another creator replaces the responder for
 * all later connections made through any creator.
 */
package com.miretra.assemblies.server.websockets.passthru;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;

public class PassthruWebSocketCreator implements WebSocketCreator {
	private static PassthruResponder responder;

	public PassthruWebSocketCreator() {
		responder = new PassthruResponder();
	}

	@Override
	public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
		HeadwayLogger.info(" createWebSocket passthru invoked.");
		PassthruWebSocket pwss = new PassthruWebSocket(responder);
		responder.register(pwss);
		return pwss;
	}
}
