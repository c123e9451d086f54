/*
 * Starts a Jetty server on the given port that serves ServerWebSocketServlet under /s101, passing
 * it the control, model access and response broadcaster. The constructor blocks until Jetty leaves
 * its starting state and then logs readiness. shutdown stops the server, waits until it reports
 * stopped and destroys it, logging rather than throwing on failure.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.assemblies.server.websockets.comms.ServerWebSocketServlet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelAccess;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The Jetty standalone server: hosts the websocket servlet.
 * 
 */
public class StandaloneServer {
	
	final public Server server;
	
	/**
	 * Static, so all instances share it and getPort returns the port from the most recent
	 * constructor call.
	 */
	private static int port;
	
	public int getPort() {
		return port;
	}
	
	public StandaloneServer(ServerControl control, int p, ModelAccess modelAccess, ResponseBroadcaster responseBroadcaster) {
		port = p;
		ServerSocket socket = null;
		
		try {
			try {
				// Probe only: a busy port is logged and construction still goes on, so the later
				// start() throws, and that exception reaches the caller unwrapped through
				// sneakyThrow.
				socket = new ServerSocket(port);
			} catch (Exception ex) {
				HeadwayLogger.info(p + " already in use, S101 STANDALONE SERVER WILL NOT BE STARTED.");
			} finally { 
				if (socket!=null) {
					socket.close();
				}
			}
			
			server = new Server(port);
			
			ArrayList<Handler> handlers = new ArrayList<Handler>();
			
			ServletContextHandler servletCH = new ServletContextHandler(ServletContextHandler.SESSIONS);
			servletCH.setContextPath("/s101");
			servletCH.addServlet(new ServletHolder(new ServerWebSocketServlet(control, modelAccess, responseBroadcaster)), "/*");
			handlers.add(servletCH);
			
			ContextHandlerCollection collection = new ContextHandlerCollection();
			collection.setHandlers(handlers.toArray(new Handler[handlers.size()]));
			server.setHandler(collection); 
			
			server.start();
			// Spins until the start has finished, so the ready message only follows a started
			// server.
			while (server.isStarting()) { }
			HeadwayLogger.info("S101 STANDALONE SERVER READY TO RECEIVE REQUESTS NOW ON PORT " + port);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	

	public void shutdown() {
		try
		{
			HeadwayLogger.info("SHUTTING DOWN S101 STANDALONE SERVER ON PORT " + port);
			// A server that is not running skips stop and goes straight to destroy.
			if (server.isRunning()) {
				server.stop();
				while (!server.isStopped()) { }
			} 
			server.destroy();
		}
		catch (Exception ex)
		{
			HeadwayLogger.warning(" SHUTDOWN interrupted due to " + ex.getClass().getCanonicalName());
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
