package com.miretra.widgets;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Object that calls a callback on the given object after a fixed delay.
 * A pending request is cancelled when a new one is scheduled.
 */
public class DelayedRunner {
	private final Timer timer = new Timer();
	private final int delayMillis;
	
	TimerTask pendingTask;
	
	public DelayedRunner() {
		// Default delay in milliseconds.
		this(100);
	}
	
	public DelayedRunner(int delayMillis) {
		this.delayMillis = delayMillis;
	}
	
	public void cancelPending() {
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
	}
	
	/**
	 * Call {@code method} on {@code target} after a delay.
	 * 
	 * @param target the object to call 'method' on
	 * @param method the method to call
	 * @param runOnEdt if true, run the supplied action on the EDT, otherwise
	 *        run it on the timer thread
	 */
	public void schedule(Object target, Callback method, boolean runOnEdt) {
		// Only the latest request runs. With a 100 ms delay, three calls 50 ms apart run just the
		// third, 100 ms after it.
		if (pendingTask != null) {
			try {
				pendingTask.cancel();
			} catch (Exception ex) {
				// ignore
			}
		}
		pendingTask = new DelayedTask(this, target, method, runOnEdt);
		timer.schedule(pendingTask, delayMillis);
	}
}
