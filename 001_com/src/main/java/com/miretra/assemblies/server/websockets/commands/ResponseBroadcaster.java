package com.miretra.assemblies.server.websockets.commands;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.responders.CommandResponder;
import com.miretra.assemblies.server.responders.ICommandResponse;
import com.miretra.assemblies.server.responders.SessionHub;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.HashSet;

import org.eclipse.jetty.websocket.api.Session;

public class ResponseBroadcaster implements ICommandResponse, SessionHub {

  /**
   * The server given on the first getInstance call is kept; later calls return this same instance,
   * whatever server they pass.
   */
  private static ResponseBroadcaster instance = null;
  /**
   * Static and shared by every connection; read and changed only under the instance lock.
   */
  private static HashSet<CommandResponder> responders = new HashSet<>();
  private final ServerControl server;  /* May be null, in which case no server is ever stopped. */

  public static ResponseBroadcaster getInstance(ServerControl server) {
    if (instance == null) {
      instance = new ResponseBroadcaster(server);
    }
    return instance;
  }

  private ResponseBroadcaster(ServerControl server) {
    this.server = server;
  }

  /**
   * Broadcasts iterate over this copy, so a client connecting or leaving mid-send cannot disturb
   * the loop, and sends happen outside the lock.
   */
  private synchronized HashSet<CommandResponder> snapshot() {
    return new HashSet<>(responders);
  }

  private synchronized boolean hasNoResponders() {
    return responders.isEmpty();
  }

  /** The number of clients connected */
  public synchronized int getResponderCount() {
    return responders.size();
  }

  /** Create a Responder for this Session and add it to the broadcast network */
  public synchronized CommandResponder addResponder(Session session) {
    CommandResponder responder = new CommandResponder(session, this);
    responders.add(responder);
    HeadwayLogger.info("    Responder born: " + responder.toString());
    return responder;
  }

  /** Close this client/server link and remove Responder from the broadcaster */
  public void removeResponder(CommandResponder responder) {
    // Only the removal holds the lock; the idle check below may sleep five seconds and would
    // otherwise block new connections.
    synchronized (this) {
      if (responders.contains(responder)) {
        responders.remove(responder);
      }
    }
    HeadwayLogger.info("    Responder closed: " + responder.toString());

    if (hasNoResponders()) {
      HeadwayLogger.info(" No responders open.");
    } else {
      for (CommandResponder check : snapshot()) {
        HeadwayLogger.info("Responder open: " + check.toString());
      }
    }

    // When a running server is set, this blocks the calling thread for about five seconds.
    stopServerIfIdle();
  }

  /* Send a payload to each client.*/

  @Override
  public void add(String key, int value) {
    for (CommandResponder responder : snapshot()) {
      responder.add(key, value);
    }
  }

  @Override
  public void add(String key, String value) {
    for (CommandResponder responder : snapshot()) {
      responder.add(key, value);
    }
  }

  @Override
  public void error(String s) {
    for (CommandResponder responder : snapshot()) {
      responder.error(s);
    }
  }

  @Override
  public void send(String payload) {
    sendToAll(payload);
  }

  @Override
  public void send() {
    for (CommandResponder responder : snapshot()) {
      responder.send();
      HeadwayLogger.info("    Broadcasting to: " + responder.toString());
    }
  }

  /** Send a payload to all clients. */
  public void sendToAll(String payload) {
    for (CommandResponder responder : snapshot()) {
      responder.send(payload);
      HeadwayLogger.info("    Broadcasting to: " + responder.toString());
    }
  }

  /** If we have a live server and no responders - stop it. Does nothing when server is null. */
  private void stopServerIfIdle() {
    if (server != null && !server.isStopped()) {
      try {
        Thread.sleep(5000);  /* Give a new connection time to come through. */
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
      // Checked again after the wait: a client that connected meanwhile keeps the server running.
      // An interrupted sleep still reaches this check.
      if (hasNoResponders()) {
        try {
          HeadwayLogger.info("SHUTTING DOWN S101 CORE SERVER. No open connections for timeout period.");
          server.stop();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /** Broadcast a payload to ALL connected clients. */
  @Override
  public void broadcast(String jsonPayload) {
    sendToAll(jsonPayload);
  }

  @Override
  public void broadcastUserMessage(String message) {
    /* The user message wrapped like other responses, as the clients read it (the plain "kind" form is
       the plug-in channel's, LsmView.sendUserMessage). */
    String responseJson = JsonUtilities.toJson(new UserMessageResponse(message));
    sendToAll(responseJson);
  }
}
