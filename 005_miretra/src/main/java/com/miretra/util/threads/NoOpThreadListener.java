package com.miretra.util.threads;

import com.miretra.logging.HeadwayLogger;

/**
 * A thread listener that does nothing, other than log stack traces passed 
 * into threadFailed().
 *  
 */
public class NoOpThreadListener implements ThreadListener {

	public void threadCancelled(CancellableThread thread) {
		// ignore
	}

	public void threadCompleted(CancellableThread thread) {
		// ignore
	}

	public void threadMessage(CancellableThread thread, String message) {
		// ignore
	}

	public void threadStarted(CancellableThread thread) {
		// ignore
	}

	/**
	 * The only event this listener acts on.
	 */
	public void threadFailed(CancellableThread thread, Throwable throwable) {
		HeadwayLogger.logStackTrace(throwable);
	}

}
