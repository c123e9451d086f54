/*
 * Timer task scheduled by Debouncer. When the delay elapses it wraps itself in a CallbackThread
 * and runs it on the Swing event thread or directly on the timer thread.
 */
package com.miretra.widgets;

import java.util.TimerTask;

class DebouncedTask extends TimerTask {
	final Object target;

	final Callback callback;

	final boolean onEventThread;

	boolean cancelled;

	final Debouncer owner;

	DebouncedTask(Debouncer owner, Object source, Callback callback, boolean onEventThread) {
		this.owner = owner;
		this.target = source;
		this.callback = callback;
		this.onEventThread = onEventThread;
	}

	public void run() {
		Thread th = new CallbackThread(this);
		if (onEventThread) {
			SwingInvoker.invokeOnEdt(th);
		} else {
			th.run();
		}
	}

	/**
	 * The flag is set before the timer cancel, so a callback already queued on the event thread is
	 * skipped when it runs; this method always returns true.
	 */
	public boolean cancel() {
		cancelled = true;
		super.cancel();
		return true;

	}
}
