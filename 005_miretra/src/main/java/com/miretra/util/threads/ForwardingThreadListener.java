package com.miretra.util.threads;

/**
 * Can be plugged in between the ThreadListener supplied at construction of 
 * CancellableThread, and the actual thread. Forwards listener events to the
 * thread's own listener, unless {@link #accepts(CancellableThread, boolean)}
 * rejects them.
 * 
 */
public class ForwardingThreadListener implements ThreadListener {
	
	/**
	 * To be called on any start call that we want caught.
	 * Sets up the forwarding and starts the thread.
	 */
	public void start(CancellableThread t) {
		// Must be set before start so that run() picks up this forwarder.
		t.delegate = this;
		t.start();
	}
	
	/**
	 * Decides whether an event from thread 't' is forwarded to its listener.
	 *  
	 * @param t
	 *            the source thread
	 * @param forward
	 *            true for terminating events (completed, cancelled, failed)
	 * @return true if to be forwarded, false if rejected 
	 */
	protected boolean accepts(CancellableThread t, boolean forward) { 
		return true; 
	}
	
	



	public void threadStarted(CancellableThread t) {
		if(accepts(t, false)) {
			t.listener.threadStarted(t);
		}
	}

	public void threadMessage(CancellableThread t, String message) {
		if(accepts(t, false)) {
			t.listener.threadMessage(t, message);
		}
	}

	public void threadCompleted(CancellableThread t) {
		if(accepts(t, true)) {
			t.listener.threadCompleted(t);
		}
	}

	public void threadCancelled(CancellableThread t) {
		if(accepts(t, true)) {
			t.listener.threadCancelled(t);
		}
	}

	public void threadFailed(CancellableThread t, Throwable throwable) {
		if(accepts(t, true)) {
			t.listener.threadFailed(t, throwable);
		}
	}

}
