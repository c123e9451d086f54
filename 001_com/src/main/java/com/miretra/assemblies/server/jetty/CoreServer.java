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
 * The Jetty core server: hosts the web socket servlet, the build controller and, if its WAR is present, the LSM D3 viewer web app.
 * 
 *
 */
public class CoreServer {
	
	final public Server server;
	/**
	 * Static, so getPort() returns the port of the most recently built CoreServer, whichever
	 * instance it is called on.
	 */
	private static int port;
	
	public int getPort() {
		return port;
	}
	
	public CoreServer(ServerControl control, int p, String libPath, ModelAccess modelAccess, ResponseBroadcaster responseBroadcaster) {
		port = p;
		ServerSocket socket = null;
		
		try {
			try {
				// A busy port is only logged; construction goes on and the later start() fails, stops the
				// server and is rethrown through sneakyThrow.
				socket = new ServerSocket(port);
			} catch (Exception ex) {
				HeadwayLogger.info(p + " already in use, S101 SERVER WILL NOT BE STARTED.");
			} finally { 
				if (socket!=null) {
					socket.close();
				}
			}
			
			// Binds the requested port with no fallback, unlike PassthruServer.
			server = new Server(port);
			
			ArrayList<Handler> handlers = new ArrayList<Handler>();
			
			// LSM D3 viewer web app, only added when its WAR file exists
			WarWebAppContext webapp = new WarWebAppContext(libPath, modelAccess, "/d3-lsm-view", "lsm-d3-view.war");
			// Without the WAR file only the web socket context at /s101 is served.
			if (webapp.warFound) {
				handlers.add(webapp);
			}
			
			ServletContextHandler servletCH = new ServletContextHandler(ServletContextHandler.SESSIONS);
			servletCH.setContextPath("/s101");
			servletCH.addServlet(new ServletHolder(new ServerWebSocketServlet(control, modelAccess, responseBroadcaster)), "/*");
			handlers.add(servletCH);

			// the build controller that BuildClient posts to
			ServletContextHandler controllerCH = new ServletContextHandler();
			controllerCH.setContextPath("/controller");
			controllerCH.addServlet(new ServletHolder(new ControllerServlet(modelAccess)), "/*");
			handlers.add(controllerCH);
			
			ContextHandlerCollection collection = new ContextHandlerCollection();
			collection.setHandlers(handlers.toArray(new Handler[handlers.size()]));
			server.setHandler(collection); 
			
			try {
				server.start();
			} catch (Exception e) {
				// a server that failed to start (a busy port) is stopped, so its threads do not keep the program up
				server.stop();
				throw e;
			}
			// Busy-waits until Jetty has finished starting, so the log line below only appears
			// once start-up is done.
			while (server.isStarting()) { }
			HeadwayLogger.info("S101 CORE SERVER READY TO RECEIVE REQUESTS NOW ON PORT " + p);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	

	public void shutdown() {
		try
		{
			HeadwayLogger.info("SHUTTING DOWN S101 CORE SERVER ON PORT " + port);
			if (server.isRunning()) {
				server.stop();
				// Spins until fully stopped, so destroy() never runs on a server that is still
				// stopping.
				while (!server.isStopped()) { }
			} 
			server.destroy();
		}
		catch (Exception ex)
		{
			// Failures are only logged, so a shutdown error does not stop the caller, for example
			// S101Server.stop() exiting.
			HeadwayLogger.warning(" SHUTDOWN interrupted due to " + ex.getClass().getCanonicalName());
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
