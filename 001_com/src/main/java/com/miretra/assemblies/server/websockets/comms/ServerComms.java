/*
 * Jetty WebSocket endpoint for a connection. On connect it registers a responder with the shared
 * broadcaster. It turns each text message into a ServerCommand and hands it to its own
 * CommandQueue, and on close it removes the responder. The dispatcher and queue are built in the
 * constructor. responder is set only by onConnect, so handling a message relies on connect having
 * come first. A "ClientReady" handshake is answered directly, without making a command.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.google.gson.Gson;
import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.CommandFactory;
import com.miretra.assemblies.server.responders.CommandResponder;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandDispatcher;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Raises Jetty's text message size limit so that large command payloads are accepted.
 */
@WebSocket(maxTextMessageSize = 100000000 /* 100Mb text message size limit */)
public class ServerComms {

  private CommandQueue queue;
  private CommandDispatcher dispatcher;
  private CommandResponder responder = null;
  private ResponseBroadcaster broadcaster = null;

  public ServerComms(ServerControl server, ModelAccess mp, ResponseBroadcaster broadcaster) {
    this.dispatcher = new CommandDispatcher(server, mp, broadcaster);
    this.queue = new CommandQueue(this.dispatcher);
    this.broadcaster = broadcaster;
    HeadwayLogger.info(" ServerComms created.");
  }

  @OnWebSocketConnect
  public void onConnect(Session session) {
    HeadwayLogger.info(" S101 Connection opened ws: " + session.getRemoteAddress());
    this.responder = broadcaster.addResponder(session);
  }

  @OnWebSocketMessage
  public void receiveCommand(Session session, String msg) {
    HeadwayLogger.info(" Server Command rx'd from ws: " + msg);
    try {
      // Matched by prefix: any message that starts with {"ClientReady gets the ready status,
      // whatever follows.
      if (msg.startsWith("{\"ClientReady")) {
        responder.send("{\"Status\":\"ServerReady\"}");
      } else {
        ServerCommand cmd = CommandFactory.generateCommandFromJSON(msg);
        if (cmd != null) {

          HeadwayLogger.info(" Server Command created: " + cmd.getCommandName());

          /* Commands are run or queued by the command queue */
          queue.submit(cmd, responder);
        } else {
          HeadwayLogger.info(" Server Command cannot be interpreted! ");
          // Example: the message abc comes back as {"Not a command":"...abc"}. Gson quotes and
          // escapes the echoed text, so the reply stays valid JSON.
          responder.send("{\"Not a command\":" + new Gson().toJson("..." + msg) + "}");
        }
      }
    } catch (Exception e) {
      // Errors from parsing or submitting are logged, not sent back, so the client gets no reply
      // to that message.
      HeadwayLogger.logStackTrace(e);
    }
  }

  @OnWebSocketClose
  public void onClose(Session session, int i, String s) {
    HeadwayLogger.info(" S101Core ws closed. i= " + i + " s= " + s + " session: " + session.getRemoteAddress());
    // When the broadcaster holds a running server, this call waits five seconds and then stops the
    // server if no responders remain.
    broadcaster.removeResponder(responder);
  }

}
