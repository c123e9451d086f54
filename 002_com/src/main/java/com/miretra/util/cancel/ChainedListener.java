/*
 * Routes each CancellableThread's events through one shared listener: start() makes this object
 * the thread's active listener, and shouldForward, which subclasses can override, decides which
 * events reach the thread's own listener.
 */
package com.miretra.util.cancel;

/**
 * A ThreadListener that starts threads and forwards their events to each
 * thread's own listener.
 */
public class ChainedListener implements ThreadListener {

	public void start(CancellableThread thread) {
		// Must be set before start(), because run() picks its listener once at the top, and that
		// listener receives onStart and the final event.
		thread.parent = this;
		thread.start();
	}
	
	/**
	 * The flag is true only for the final events (finished, cancelled, error); this base version
	 * forwards every event.
	 */
	protected boolean shouldForward(CancellableThread thread, boolean finished) {
		return true;
	}

	public void onStart(CancellableThread thread) {
		if (shouldForward(thread, false)) {
			thread.listener.onStart(thread);
		}
	}

	public void onMessage(CancellableThread thread, String msg) {
		if (shouldForward(thread, false)) {
			thread.listener.onMessage(thread, msg);
		}
	}

	public void onFinished(CancellableThread thread) {
		if (shouldForward(thread, true)) {
			thread.listener.onFinished(thread);
		}
	}

	public void onCancelled(CancellableThread thread) {
		if (shouldForward(thread, true)) {
			thread.listener.onCancelled(thread);
		}
	}

	public void onError(CancellableThread thread, Throwable t) {
		if (shouldForward(thread, true)) {
			thread.listener.onError(thread, t);
		}
	}

}
