/*
 * Contract for one side of a WebSocket link. Its methods cover taking over a Jetty session,
 * sending text, handling incoming commands and closes, registering listeners, and checking whether
 * the link is open.
 */
package com.miretra.assemblies.plugin.wscommon;

import org.eclipse.jetty.websocket.api.Session;

public interface IWebSocketMandate {
	
	public void instantiateSession(Session session);
	/**
	 * Returns a boolean, so a send can report failure without throwing.
	 */
	public boolean sendMessage(String message);
	public void commandReceived(Session session, String message);
	public void connectionClosed(int connection, String string);
	public void addWsListener(IWsListener listener);
	
	
	public boolean isOpen();
	public String checkConnection();
}
