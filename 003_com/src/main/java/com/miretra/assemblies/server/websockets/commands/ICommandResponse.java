package com.miretra.assemblies.server.websockets.commands;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 *	Collects response values and sends them back to the client.
 */
public interface ICommandResponse {

	/**
	 * Values are collected with add and written out by one of the send methods; error and
	 * send(String) write text directly.
	 */
	public abstract void add(String key, int value);
	
	public abstract void send();

	public abstract void send(JsonObject build);
	
	public abstract void send(String string);

	public abstract void error(String error);

	public abstract void add(String key, String value);
	
	public abstract void add(String key, JsonObject jo);

	public abstract void add(String key, JsonObjectBuilder value);
	
	public abstract void add(String key, String ss[]);

	/** Sends a message meant for the user to every client that listens. */
	public abstract void broadcastUserMessage(String msg);

}
