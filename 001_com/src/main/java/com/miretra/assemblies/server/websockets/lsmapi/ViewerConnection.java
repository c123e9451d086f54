/*
 * Sends text to one websocket session and waits up to two seconds for each send to finish, logging
 * every failure instead of throwing it.
 */
package com.miretra.assemblies.server.websockets.lsmapi;

import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.jetty.websocket.api.Session;

public class ViewerConnection {
	private Session session;
	
	public ViewerConnection(Session currSession) {
		this.session = currSession;
	}
	
	public boolean matchesSession(Session checkSession) {
		// Reference comparison: the same Session object, not an equal one.
		return ( checkSession == session );
	}
	/**
	 * Future of the most recent send; replaced on every call.
	 */
	Future<Void>pendingSend =null;
	public void send(String txt) throws IOException {
		try {
			pendingSend=session.getRemote().sendStringByFuture(txt);
			// The wait is bounded to two seconds, and a send still pending then is cancelled in
			// the timeout branch.
			pendingSend.get(2, TimeUnit.SECONDS);
			HeadwayLogger.info(" Plugin to Viewer: sent: "+txt);
		}
		catch( ExecutionException |InterruptedException ie){
		    HeadwayLogger.warning(" Plugin to Viewer failed: "+ie.getMessage());
		    HeadwayLogger.logStackTrace(ie);
		} 
		  
		catch (TimeoutException e) {
		    // Exception thrown when the computation timed out
			if (pendingSend != null){
				pendingSend.cancel(true);
			}
		    HeadwayLogger.warning(" Plugin to Viewer failed: "+e.getMessage());
		    HeadwayLogger.logStackTrace(e);
		}  
		catch( Exception e){
		    HeadwayLogger.warning(" Plugin to Viewer failed: "+e.getMessage());
		    HeadwayLogger.logStackTrace(e);
		}
	}
}
