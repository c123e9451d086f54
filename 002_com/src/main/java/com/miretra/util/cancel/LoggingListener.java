package com.miretra.util.cancel;

import com.miretra.logging.HeadwayLogger;

/**
 * A ThreadListener implementation that does nothing, except log errors that occur.
 */
public class LoggingListener implements ThreadListener {
	
	public void onCancelled(CancellableThread thread) {
	}
	
	public void onFinished(CancellableThread thread) {
	}
	
	public void onMessage(CancellableThread thread, String msg) {
	}
	
	public void onStart(CancellableThread thread) {
	}
	
	public void onError(CancellableThread thread, Throwable t) {
		// Only errors are logged, and every other event is ignored. This is the default for
		// threads built without a listener.
		HeadwayLogger.logStackTrace(t);
	}
	
}
