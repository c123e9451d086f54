/*
 * Callback for data arriving over a WebSocket, in a text form and a Byte form.
 */
package com.miretra.assemblies.plugin.wscommon;

public interface IWsListener {
	public void dataArrived(String message);
	public void dataArrived(Byte message);
	
}
