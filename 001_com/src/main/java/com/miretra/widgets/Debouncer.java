package com.miretra.widgets;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a callback after a delay, cancelling any callback scheduled earlier that has not yet run.
 */
public class Debouncer {
	/**
	 * A single background thread runs every task for this instance.
	 */
	private final Timer timer = new Timer();

	private final int delay;

	TimerTask pendingTask;

	public Debouncer() {
		// The default delay is 100 milliseconds.
		this(100);
	}

	public Debouncer(int delay) {
		this.delay = delay;
	}

	public void cancel() {
		if (pendingTask != null) {
			pendingTask.cancel();
			pendingTask = null;
		}
	}

	/**
	 * Call callback.call(target) after delay (on the event thread if callFromEdt), unless another task is scheduled
	 * before then.
	 */
	public void schedule(Object target, Callback callback, boolean callFromEdt) {
		// The earlier task is cancelled, so only the latest target and callback run.
		if (pendingTask != null) {
			try {
				pendingTask.cancel();
			} catch (Exception e) {
			}
		}
		pendingTask = new DebouncedTask(this, target, callback, callFromEdt);
		timer.schedule(pendingTask, delay);
	}

}
