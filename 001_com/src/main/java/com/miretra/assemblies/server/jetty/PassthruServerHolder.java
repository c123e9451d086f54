/*
 * Creates the PassthruServer on construction; stop calls the static shutdown, which acts on the
 * most recently created PassthruServer.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;

public class PassthruServerHolder {
	
	final public PassthruServer passthruServer;
	public static int defaultPort = 57778;
	
	public PassthruServerHolder(int port) {
		HeadwayLogger.info("....................Creating S101WsPassthruServer");
		this.passthruServer = new PassthruServer(port);
	}

	
	public void stop() {
		PassthruServer.shutdown();
	}

}
