package com.miretra.assemblies.server.responders;

/**
 * The hub that a CommandResponder hands its broadcasts to: it sends a payload, or a user message,
 * to every session that it holds (the server's ResponseBroadcaster).
 */
public interface SessionHub
{

	/**
	 * Sends the JSON payload unchanged to every session the hub holds.
	 */
	public void send(String json);

	/**
	 * Sends a user message to every session the hub holds.
	 */
	public void broadcastUserMessage(String msg);

}
