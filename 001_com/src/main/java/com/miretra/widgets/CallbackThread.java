/*
 * Runs a debounced task's callback unless it was cancelled, then clears the owner's pending task
 * if that is still this task.
 */
package com.miretra.widgets;

class CallbackThread extends Thread {
	final DebouncedTask task;

	CallbackThread(DebouncedTask task) {
		super();

		this.task = task;
	}

	public void run() {
		try {
			if (!task.cancelled)
				task.callback.call(task.target);
		} finally {
			if (task.owner.pendingTask == task)
				task.owner.pendingTask = null;
		}

	}
}
