package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

public class JettyPluginServerStarter {

	/**
	 * Public and not final, so any code may change the default port at runtime.
	 */
	public static int DEFAULT_PORT = 57778;

	/**
	 * The server is created in the constructor; stop and getPort go straight to it.
	 */
	public final a piServer;

	public JettyPluginServerStarter(int port, WebSocketServlet wsServlet) {
		HeadwayLogger.info(". . . . . . . . . . .Creating JettyPluginServerStarter");
		piServer =new a(port, wsServlet);

	}

	public void stop() {
		piServer.b();
	}

    /**
     * Return the port that this server is listening on
     * @return the port
     */
    public int getPort(){
        return piServer.a();
    }




}
