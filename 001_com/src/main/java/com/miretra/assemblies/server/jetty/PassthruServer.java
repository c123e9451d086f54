/*
 * Starts a Jetty server that serves PassthruWebSocketServlet under the /ide context. It picks the
 * port by first trying to bind the requested one and falling back to a free loopback port. The
 * port and server are static, so each constructor call replaces them and the static shutdown acts
 * on the latest one. Any failure, checked or not, leaves the constructor unwrapped through
 * sneakyThrow.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.websockets.passthru.PassthruWebSocketServlet;
import com.miretra.logging.HeadwayLogger;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Hosts the Passthru web socket servlet under /ide. Falls back to a free local port
 * if the requested one is in use.
 * 
 *
 */
public class PassthruServer {

	private static int port;
	public static Server server;
	
	public PassthruServer(int p) {
		port = p;
		ServerSocket socket = null;
		
		try {
			try {
				// Probe bind only: the socket is closed in finally before Jetty binds the same
				// port.
				socket = new ServerSocket(port);
			} catch (Exception ex) {
				// Port 0 asks the system for any free port on the loopback address; its number,
				// for example 51234 when 57778 is busy, becomes the port Jetty is given.
				socket = new ServerSocket(0, 0, InetAddress.getByName(null));
				port = socket.getLocalPort();
				HeadwayLogger.info(p + " already in use, port used is " + port);
			} finally { 
				if (socket!=null) {
					socket.close();
				}
			}
			
			server = new Server(port);
			
			ArrayList<Handler> handlers = new ArrayList<Handler>();
			
			ServletContextHandler servletCH = new ServletContextHandler(ServletContextHandler.SESSIONS);
			servletCH.setContextPath("/ide");
			servletCH.addServlet(new ServletHolder(new PassthruWebSocketServlet()), "/*");
			handlers.add(servletCH);
			
			ContextHandlerCollection collection = new ContextHandlerCollection();
			collection.setHandlers(handlers.toArray(new Handler[handlers.size()]));
			server.setHandler(collection); 
			
			server.start();
			while (server.isStarting()) { }
			HeadwayLogger.info("S101 Pasthru Server NOW ON PORT " + port);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		} 
	}
	
	public static void shutdown() {
		try {
			HeadwayLogger.info("SHUTTING DOWN S101 Passthru SERVER ON PORT " + port);
			if (server.isRunning()) {
				server.stop();
				// The loop waits only while Jetty reports stopping, and destroy follows once it
				// has left that state.
				while (server.isStopping()) { }
			}
			server.destroy();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
