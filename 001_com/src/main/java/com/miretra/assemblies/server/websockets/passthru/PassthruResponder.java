/*
 * Collects in a hash set each PassthruWebSocket registered with it and logs the registration.
 * PassthruWebSocketCreator registers every socket it builds.
 */
package com.miretra.assemblies.server.websockets.passthru;

import com.miretra.logging.HeadwayLogger;

import java.util.HashSet;

public class PassthruResponder{
	private HashSet<PassthruWebSocket> sockets = new  HashSet<PassthruWebSocket>();

	public PassthruResponder() {
		HeadwayLogger.info("Responder passthru started.");
	}

	public void register(PassthruWebSocket pwss) {
		sockets.add(pwss);
		HeadwayLogger.info("Responder passthru regsitered.");
	}
}
