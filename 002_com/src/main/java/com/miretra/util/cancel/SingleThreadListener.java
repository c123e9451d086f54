package com.miretra.util.cancel;

/**
 * A ChainedListener that only forwards messages for one thread to another
 * ThreadListener.  
 */
public class SingleThreadListener extends ChainedListener {
	
	//	cancel any current thread and remove it from this listener
	public void cancelCurrent() {
		if (current != null) {
			CancellableThread thread = current;
			current = null;
			thread.cancel();
		}
	}
	
	public void start(CancellableThread thread) {
		// The previous thread is cancelled and detached before the new one is registered, so its
		// later events are dropped.
		cancelCurrent();
		current = thread;
		super.start(thread);
	}
	
	public boolean hasCurrent() {
		return (current != null);
	}
	
	protected boolean shouldForward(CancellableThread thread, boolean finished) {
		// Events from any thread other than the current one are dropped. A final event from the
		// current thread clears it.
		boolean isCurrent = (current == thread);
		if (isCurrent && finished) {
			current = null;
		}
		return isCurrent;
	}
	
	private CancellableThread current;
}
