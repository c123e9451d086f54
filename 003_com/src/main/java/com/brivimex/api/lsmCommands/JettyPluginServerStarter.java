package com.brivimex.api.lsmCommands;

import com.miretra.assemblies.server.websockets.lsmapi.PluginServer;
import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

/**
 * A convenience class that starts and stops the Jetty server for connecting to
 * the structure101 plugins.
 */
public class JettyPluginServerStarter
{
	public static int DEFAULT_PORT = 57778;

	public static int IDECONNECTOR_PORT = 57788;
	public static String IDECONNECTOR_CONTEXT = "/sowalink";

	/**
	 * Created in the constructor and never replaced, so stop and getPort always reach the same
	 * server.
	 */
	public final PluginServer piServer;
	public JettyPluginServerStarter(int port, WebSocketServlet servlet)
	{
		this(port, "/*", servlet);
	}

	public JettyPluginServerStarter(int port, String pathSpec, WebSocketServlet servlet)
	{
		HeadwayLogger.info(". . . . . . . . . . .Creating JettyPluginServerStarter");
		piServer = new PluginServer(port, pathSpec, servlet);
	}

	public void stop()
	{
		piServer.stop();
	}

	/**
	 * Returns the port that is to be used for general STRUCTURE101 plugin communications
	 * 
	 * @return the port
	 */
	public int getPort()
	{
		return piServer.getPort();
	}

}
