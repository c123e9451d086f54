/*
 * Jetty endpoint for a passthru connection, accepting text messages up to a size of 1000000 and
 * keeping a reference to the shared responder it was created with.
 */
package com.miretra.assemblies.server.websockets.passthru;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket(maxTextMessageSize = 1000000)
public class PassthruWebSocket {
	PassthruResponder	responder;

	public PassthruWebSocket(PassthruResponder px) {
		HeadwayLogger.info(" ++++++++++++++++++++++++++++ServerPassthru created.");
		this.responder = px;
	}

}
