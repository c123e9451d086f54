package com.miretra.widgets;

/**
 * Invokes the callback of a {@link DelayedTask} unless it was cancelled, and
 * clears the runner's pending task afterwards.
 */
class CallbackThread extends Thread {
	final DelayedTask task;
	CallbackThread(DelayedTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		try {
			if (!task.cancelled) {
				task.callback.invoke(task.target);
			}
		} finally {
			// Clears pendingTask only if it is still this task, so a newer request stays
			// cancellable.
			if (task.runner.pendingTask == task) {
				task.runner.pendingTask = null;
			}
		}
	}
	
}
