/*
 * Acts as the Jetty websocket endpoint for the viewer. A connect registers the session with
 * LsmViewFactory as the current view and sends a greeting. Each text message is parsed into a
 * Command and executed with a responder bound to the same session, and a close removes the view.
 * The 10,000,000 text message limit is set both in the annotation and on each session's policy.
 */
package com.miretra.assemblies.server.websockets.lsmapi;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.CommandHelper;
import com.miretra.assemblies.server.websockets.commands.CommandResponder;
import com.miretra.assemblies.server.websockets.lsmapi.incoming.CommandParser;
import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket(maxTextMessageSize = 10000000)
public class PluginComm {

  private CommandHelper commandHelper;

	private static List<Object> connections = new ArrayList<Object>();

	/**
	 * Commands executed by onText receive this helper.
	 */
	public PluginComm(CommandHelper commandHelper) {
	  this.commandHelper = commandHelper;
	  
	}
	
	/**
	 * Leaves commandHelper null, so every command this instance executes gets a null helper.
	 */
	public PluginComm() {
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {

    HeadwayLogger.info(session.getRemoteAddress() + " has opened a connection.");

    try {
      HeadwayLogger.info(" New Session " + session + " starting.");
      session.getPolicy().setMaxTextMessageSize(10000000);
      
      // A failure here is printed, and the greeting below is still attempted.
      LsmViewFactory.openView(new ViewerConnection(session));
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    try {
      session.getRemote().sendString("{\"Connection Established\":\" \"}");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

	@OnWebSocketMessage
	public void onText(Session session, String message) {
		
	  HeadwayLogger.info(" Session msg received: " + message);
		// A null result means the message could not be parsed; it is logged as a warning and
		// ignored.
		Command command = CommandParser.parse(message);
		if (command != null) {
		  HeadwayLogger.info(" IDE API: ------- Command rxd from viewmodel:" +command.getCommandName());
			command.setCommandHelper(this.commandHelper);
			// Replies go back on the session the message arrived on.
			CommandResponder responder = new CommandResponder(session);
			
			command.execute(responder);
		}
		else {
		  HeadwayLogger.warning(" IDE API: ------- Command rxd BROKEN from viewmodel:" +message);
		}

	}

	@OnWebSocketClose
	public void onClose(Session session, int closeCode, String message) {

		HeadwayLogger.info("Session " + session.getRemoteAddress() + " has ended.");
		
		LsmViewFactory.closeSession(session);
	}
}
