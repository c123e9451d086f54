/*
 * Starts an embedded Jetty server on loopback that serves one websocket servlet under a single
 * root context. The requested port is probed first and replaced by a free one when binding fails.
 * The constructor blocks until startup finishes, and stop blocks until shutdown finishes before
 * destroying the server.
 */
package com.miretra.assemblies.server.websockets.lsmapi;

import com.miretra.logging.HeadwayLogger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

public class PluginServer {
  public final Server server;
  
	/**
	 * Holds the requested port, or the fallback port when the probe fails.
	 */
	private int port;
	public int getPort()	{
		return port;
	}
	
		public PluginServer(int _port, WebSocketServlet socket)
		    {
			this(_port, "/*", socket);
		    }

		/**
		 * Serves the socket servlet at the given path spec of the server's root context.
		 */
		@SneakyThrows
		public PluginServer(int _port, String pathSpec, WebSocketServlet socket)
		    {
			this.port=_port;
		        // Fall back to a free local port when the requested one is taken
		        ServerSocket serverSocket=null;
		        
		        try{
		        	// InetAddress.getByName(null) yields the loopback address, so both the probe
		        	// and the server bind locally only.
		        	serverSocket=new ServerSocket(this.port, 0, InetAddress.getByName(null));
		        }
		        catch (Exception e){
		        	// Port 0 lets the OS pick a free port; a busy 57778, for example, becomes
		        	// whatever getLocalPort reports.
		        	serverSocket = new ServerSocket(0, 0, InetAddress.getByName(null));
		        	this.port=serverSocket.getLocalPort();
		        	HeadwayLogger.info(_port + " already in use, port used is "+this.port);
		        }
		        finally{
		        	// The probe socket is closed before Jetty binds the chosen port.
		        	if (null != serverSocket){
		        		serverSocket.close();
		        	}
		        }

		        server = new Server(new InetSocketAddress(InetAddress.getByName(null), this.port));
		        

		        ArrayList<ServletContextHandler> contexts = new ArrayList<ServletContextHandler>();
		        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);

		        context.addServlet(new ServletHolder(socket), pathSpec);
		        contexts.add(context);

		        ContextHandlerCollection handlers = new ContextHandlerCollection();
		        handlers.setHandlers(contexts.toArray(new Handler[contexts.size()]));
		        server.setHandler(handlers);
		        

		        // Allows one second for a graceful stop.
		        server.setStopTimeout(1000);

		        server.start();

		        // Polls every 100 ms until Jetty leaves the starting state.
		        while(server.isStarting()) {
		          Thread.sleep(100);
		        }

		    }

		    @SneakyThrows
		    public void stop() {
		        if (server.isRunning()) {
		          server.stop();
		          while (server.isStopping()) {
		            Thread.sleep(1000);
		          }
		        }

		        server.destroy();
		    }
  
}
