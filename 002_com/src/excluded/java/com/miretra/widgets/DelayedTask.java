package com.miretra.widgets;

import java.util.TimerTask;

/**
 * A very simple "do-something" task
 */
class DelayedTask extends TimerTask {
	final Object target;
	final Callback callback;
	final boolean onEventThread;
	final DelayedRunner runner;
	
	boolean cancelled;

	DelayedTask(DelayedRunner runner, Object target, Callback callback, boolean onEventThread) {
		this.runner = runner;
		this.target = target;
		this.callback = callback;
		this.onEventThread = onEventThread;
	}

	/**
	 * @see java.util.TimerTask#run()
	 */
	public void run() {
		// run is called directly rather than started, so no new thread is created.
		CallbackThread runner = new CallbackThread(this);
		if (onEventThread) {
			EdtUtils.runOnEdt(runner);
		} else {
			runner.run();
		}
	}

	/**
	 * Marks the task as cancelled so that the callback is skipped
	 * 
	 * @return always true
	 * @see java.util.TimerTask#cancel()
	 */
	public boolean cancel() {
		// The flag also skips a callback already queued on the EDT, which TimerTask.cancel alone
		// cannot stop.
		cancelled = true;
		super.cancel();
		return true;
	}

}
