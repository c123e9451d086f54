/*
 * Handles one Jetty WebSocket endpoint. A connect event fetches a responder from the responder
 * factory. Each text message is either answered as a ClientReady handshake, or turned into a
 * ServerCommand by CommandFactory and passed with that responder to commandExecutor. A close event
 * hands the responder back to the factory. receiveCommand depends on onConnect having stored a
 * responder, and any exception while handling a message is logged rather than thrown.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.google.gson.Gson;
import com.miretra.assemblies.server.a_2;
import com.miretra.assemblies.server.websockets.commands.CommandFactory;
import com.miretra.assemblies.server.websockets.commands.CommandResponder;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.m;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Raises the text message limit to 100000000 characters so large JSON commands are accepted.
 */
@WebSocket(maxTextMessageSize = 100000000)
public class ServerComms {

	private d commandExecutor;
	private com.miretra.assemblies.server.websockets.a.a commandContext;
	/**
	 * Null until onConnect runs; each connect replaces it, and every later message replies through
	 * it.
	 */
	private CommandResponder	responder			= null;
	private com.miretra.assemblies.server.websockets.commands.a responderFactory	= null;

	public ServerComms(a_2 assembly, m session, com.miretra.assemblies.server.websockets.commands.a responderFactory) {
		commandContext = new com.miretra.assemblies.server.websockets.a.a(assembly, session, responderFactory);
		// Built after commandContext because it takes that context.
		commandExecutor = new d(commandContext);
		this.responderFactory = responderFactory;
		HeadwayLogger.info(" ServerComms created.");
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		HeadwayLogger.info(" S101 Connection opened ws: " + session.getRemoteAddress());
		responder = responderFactory.a(session);
	}

	@OnWebSocketMessage
	public void receiveCommand(Session session, String msg) {
		HeadwayLogger.info(" Server Command rx'd from ws: " + msg);
		try {
			// A plain prefix test, not a parse: any message starting with {"ClientReady gets the
			// ServerReady reply and skips CommandFactory.
			if (msg.startsWith("{\"ClientReady")) {
				responder.send("{\"Status\":\"ServerReady\"}");
				return;
			}
			ServerCommand sc = CommandFactory.generateCommandFromJSON(msg);
			if (sc != null) {
				HeadwayLogger.info(" Server Command created: " + sc.getCommandName());
				commandExecutor.a(sc, responder);
			}
			else {
				HeadwayLogger.info(" Server Command cannot be interpreted! ");
				// Gson quotes and escapes the echoed text, so the reply stays valid JSON; for msg
				// abc it is {"Not a command":"...abc"}.
				responder.send("{\"Not a command\":" + new Gson().toJson("..." + msg) + "}");
			}

		}
		catch ( Exception e2 ) {
			// Failures are only logged; the client gets no error reply.
			HeadwayLogger.logStackTrace(e2);
		}
	}

	@OnWebSocketClose
	public void onClose(Session session, int i, String s) {
		HeadwayLogger.info(" S101Core ws closed. i= " + i + " s= " + s + " session: " + session.getRemoteAddress());
		// The responder field is handed back to the factory but keeps its reference until the next
		// onConnect.
		responderFactory.a(responder);
	}

}
