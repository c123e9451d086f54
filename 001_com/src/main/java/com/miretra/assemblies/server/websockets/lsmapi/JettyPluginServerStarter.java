/*
 * Wraps a PluginServer: constructing it starts Jetty serving the given servlet, getPort returns
 * the port actually bound, which can differ from the one requested, and stop shuts it down.
 */
package com.miretra.assemblies.server.websockets.lsmapi;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

public class JettyPluginServerStarter {
	public final PluginServer piServer;
	public static int DEFAULT_PORT=57778;

	public JettyPluginServerStarter(int port, WebSocketServlet socket) {
        HeadwayLogger.info(". . . . . . . . . . .Creating JettyPluginServerStarter");
		this.piServer = new PluginServer(port, socket);   
	}
	public void stop() {
	    piServer.stop();
	  }
	public int getPort(){
		return this.piServer.getPort();
	}
}
