package com.miretra.util.threads;

/**
 * A forwarding thread listener that accepts threads only while its in the 'slot'.
 * 
 *
 */
public class SingleSlotThreadListener extends ForwardingThreadListener {
	
	/**
	 * The only thread whose events are forwarded; null when the slot is empty.
	 */
	private CancellableThread current;

	
	public void cancelCurrent() {
		CancellableThread old;
		synchronized(this) {
			old = this.current;
			// Cleared before cancel() so the old thread's later events are rejected by accepts.
			this.current = null;
		}
		if(old!=null) {
			old.cancel();
		}
	}
	
	@Override
	public void start(CancellableThread thread) {
		// A newly started thread cancels and replaces whatever held the slot.
		CancellableThread old;
		synchronized(this) {
			old = this.current;
			this.current = thread;
		}
		if(old!=null) {
			old.cancel();
		}
		super.start(thread);
	}

	public synchronized boolean hasCurrent() {
		return this.current!=null;
	}
	
	/**
	 * Accepts only when they're the right thread for the 'slot'.
	 * Sets slot to null, if a terminating call.
	 */
	@Override
	protected synchronized boolean accepts(CancellableThread thread, boolean terminal) {
		boolean ok = current==thread;
		if(ok) {
			if(terminal) {
				current = null;
			}
		}
		return ok;
	}

}
