/*
 * Invokes the open task's cancellation hook; RepositoryOpenTask posts it to the EDT.
 */
package com.miretra.seaview.browser.actions;

class OpenCancelledRunnable implements Runnable {
	final RepositoryOpenTask task;

	OpenCancelledRunnable(RepositoryOpenTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activeListener();
	}
}
