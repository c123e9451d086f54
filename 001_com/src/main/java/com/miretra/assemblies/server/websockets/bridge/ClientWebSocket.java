/*
 * Jetty calls instantiateSession on connect, commandReceived for each text message and
 * connectionClosed on close, while the bridge calls sendMessage, isOpen and checkConnection from
 * its own threads. The session field is the state they share: it is set on connect, cleared on
 * close and null before any connect. Listeners only receive; sending never goes through them.
 */
package com.miretra.assemblies.server.websockets.bridge;

import com.miretra.assemblies.plugin.wscommon.IWebSocketMandate;
import com.miretra.assemblies.plugin.wscommon.IWsListener;
import com.miretra.logging.HeadwayLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * The client end of the bridge's websocket (WsClientBridge creates one on every connect try):
 * holds the session to the server, sends the bridge's JSON commands over it and hands each text
 * that arrives to the registered listeners.
 */
@WebSocket(maxTextMessageSize = 10000001)
public class ClientWebSocket implements IWebSocketMandate {

	private Session session = null;

	/**
	 * Copy-on-write lets a listener be added while a message is being dispatched; the loop works
	 * on a snapshot.
	 */
	private final List<IWsListener> listeners = new CopyOnWriteArrayList<IWsListener>();

	@OnWebSocketConnect
	public void instantiateSession(Session session) {
		this.session = session;
		HeadwayLogger.info(" Client session to " + session.getRemoteAddress() + " opened.");
	}

	/**
	 * Returns false rather than throwing when there is no open session or the send fails, after
	 * logging it; the message is not kept for a later retry.
	 */
	public boolean sendMessage(String message) {
		if (!isOpen()) {
			HeadwayLogger.warning(" Client session is not open, message not sent: " + message);
			return false;
		}
		try {
			session.getRemote().sendString(message);
			return true;
		} catch (Exception e) {
			HeadwayLogger.warning(" Client send failed: " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			return false;
		}
	}

	@OnWebSocketMessage
	public void commandReceived(Session session, String message) {
		// The session argument is ignored; listeners are called in the order they were added.
		for (IWsListener listener : listeners) {
			listener.dataArrived(message);
		}
	}

	@OnWebSocketClose
	public void connectionClosed(int connection, String string) {
		HeadwayLogger.info(" Client session closed: " + connection + " " + string);
		// Clearing the session makes isOpen false and makes checkConnection report "no session"
		// until the next connect.
		this.session = null;
	}

	public void addWsListener(IWsListener listener) {
		listeners.add(listener);
	}

	public boolean isOpen() {
		// The field is read once, so a close on another thread between the null test and isOpen
		// cannot cause a NullPointerException.
		Session current = session;
		return current != null && current.isOpen();
	}

	public String checkConnection() {
		Session current = session;
		if (current == null) {
			return "no session";
		}
		return (current.isOpen() ? "open to " : "closed to ") + current.getRemoteAddress();
	}
}
