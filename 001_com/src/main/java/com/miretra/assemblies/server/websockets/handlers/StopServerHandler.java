/*
 * Stops the server it was constructed with when a stop command arrives, first sending a JSON
 * acknowledgement to the requester.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;

public class StopServerHandler extends BaseHandler {

	final ServerControl server;
	public StopServerHandler(ServerControl server) {
		this.server = server;
	}

	/** @see com.miretra.assemblies.server.websockets.handlers.BaseHandler#handle(ModelAccess, ServerCommand, ICommandResponse) */
	@Override
	public void handle(ModelAccess ma, ServerCommand command, ICommandResponse response) {
		try {
			// The acknowledgement is sent before stop() runs, while the server is still up. If
			// sending or stopping throws, the trace is logged and a plain-text message is sent
			// instead.
			response.send("{\"Stop\":\"Stopping S101 Server.\"}");
			HeadwayLogger.info("S101 CORE SERVER WILL BE STOPPED NOW ON PORT " + server.getPort());
			server.stop();
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			response.send("exception in stopServer request");
		}
	}
}
