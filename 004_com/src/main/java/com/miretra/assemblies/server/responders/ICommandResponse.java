/*
 * Operations a command handler uses to build a reply field by field, send raw text, report errors,
 * and reach other sessions.
 */
package com.miretra.assemblies.server.responders;

public interface ICommandResponse
{

	public void send();

	public void add(String key, int value);
	
	public void send(String json);
	
	public void error(String msg);
	
	public void add(String key, String value);

	public void broadcast(String msg);
	
	public void broadcastUserMessage(String msg);

}
