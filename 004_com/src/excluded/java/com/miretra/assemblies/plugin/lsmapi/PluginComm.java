/*
 * Serves as the Jetty WebSocket endpoint that links IDE plugin sessions to the view registry and
 * the command layer. On connect it registers a view for the session through
 * LsmViewFactory.openView and sends a fixed JSON acknowledgement. Each text message is parsed into
 * a Command, given this endpoint's commandHelper, and executed with a responder bound to the same
 * session. On close, the session's view is removed through LsmViewFactory.closeSession. The
 * annotation limits text messages to 64 KiB.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.CommandHelper;
import com.miretra.assemblies.server.websockets.commands.CommandResponder;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Provides communication interface between JettyPluginServerStarter and IDE plugins, via the plugin module
 */
@WebSocket(maxTextMessageSize = 64 * 1024)
public class PluginComm {
	
	private static List<Object> objects = new ArrayList<>();
	
	private CommandHelper commandHelper;
	
	/**
	 * With this constructor commandHelper stays null, and each command receives null.
	 */
	public PluginComm() {}
	
	public PluginComm(CommandHelper commandHelper) {
		this.commandHelper = commandHelper;
	}
	
	@OnWebSocketConnect
	public void onConnect(Session session) {
		HeadwayLogger.info(session.getRemoteAddress()+" has opened a connection.");
		// A failure to register the view is only printed, so the acknowledgement below is still
		// sent.
		try {
			HeadwayLogger.info(" New Session "+session+" starting.");
			LsmViewFactory.openView(new c(session));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			session.getRemote().sendString("{\"Connection Established\":\" \"}");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@OnWebSocketMessage
	public void onText(Session session, String message) {
		HeadwayLogger.info(" Session msg received: "+message);
        Command command = com.miretra.assemblies.plugin.lsmapi.incoming.a.a(message);
        // A null command means the message could not be parsed; it is logged as a warning and
        // dropped.
        if (command != null) {
			HeadwayLogger.info(" IDE API: ------- Command rxd from viewmodel:" + command.getCommandName());

            // The helper is set before execute so the command can use it while it runs.
            command.setCommandHelper(commandHelper);
	        command.execute(new CommandResponder(session));

		} else {
			HeadwayLogger.warning(" IDE API: ------- Command rxd BROKEN from viewmodel:" + message);

		}

	}

	@OnWebSocketClose
    public void onClose(Session session, int statusCode, String reason) {
		HeadwayLogger.info("Session "+session.getRemoteAddress()+" has ended.");
		LsmViewFactory.closeSession( session );
    }
       
}
