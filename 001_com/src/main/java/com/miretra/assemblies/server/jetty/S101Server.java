package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ResponseBroadcaster;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.HashMap;

/**
 * Headless S101 server
 * 
 *
 */
public class S101Server implements ServerControl {
	
	/**
	 * Mutable, so callers can change it before the one-argument constructor reads it.
	 */
	public static int DEFAULT_PORT = 57777;
	final public CoreServer server;

	/**
	 * Creates a new Server on the default port
	 * 
	 * @param libPath
	 */
	public S101Server(String libPath) {
		this(DEFAULT_PORT, libPath);
	}
	
	public S101Server(int port, String libPath) {
		ControllerService modelAccess = ControllerService.getInstance();
		HeadwayLogger.info("....................Creating S101Server");
		server = new CoreServer(this, port, libPath, modelAccess, ResponseBroadcaster.getInstance(this));
	}

	@Override
	public boolean isStopped() {
		// Counts a server that is still stopping as stopped, so stop() does not shut it down
		// twice.
		return this.server.server.isStopping() || this.server.server.isStopped();
	}
	
	@Override
	public void stop() {
		if (!isStopped()) {
			server.shutdown();
		}
		HeadwayLogger.info("Bye bye ");
		// Exits the JVM on every call, even when the server was already stopped.
		System.exit(0);
	}
	
	@Override
	public int getPort() {
		return server.getPort();
	}
	
	public static void main(String [] s) {
		try {
			System.setProperty("java.awt.headless" , "true");
			// An optional first argument names a project file, which is fully built and loaded
			// before the server starts.
			if (s.length>0) {
				File f = new File(s[0]);
				if (f.exists()) {
					BuildResult br = ControllerService.getInstance().runBuild(f.getAbsolutePath(), "full", true, true, true, null);
					if (br.getError() != null) {
						// a refused build (licence, project file) leaves no model; the server starts without one
						HeadwayLogger.warning("Build of " + f + " refused: " + br.getError());
					} else {
						if (!br.isComplete()) {
							ControllerService.getInstance().collectBuild(br.getBid(), true);
						}
						// The built view model is rendered once, with no settings, so it is loaded before the
						// first client asks for it.
						ControllerService.getInstance().getGraph().renderJson(new HashMap());
					}
				} else {
					throw new IllegalArgumentException("Invalid project file: " + f);
				}				
			}
			String path = System.getProperty("s101-war-path");
			// A value of two literal quote characters counts as unset, the same as a missing
			// property.
			if (path==null || path.equals("\"\"")) {
				path = System.getProperty("s101-lib-path");
			}
			S101Server s101Server = new S101Server(path);
			// Blocks the main thread until the Jetty server ends.
			s101Server.server.server.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
