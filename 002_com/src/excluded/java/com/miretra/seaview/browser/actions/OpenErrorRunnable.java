/*
 * Carries an open failure to the EDT, passing the task's repository location and the caught
 * exception to onOpenFailed.
 */
package com.miretra.seaview.browser.actions;

class OpenErrorRunnable implements Runnable {
	final RepositoryOpenTask task;

	private final Exception x;

	OpenErrorRunnable(RepositoryOpenTask task, Exception x) {
		this.task = task;
		this.x = x;
	}

	@Override
	public void run() {
		this.task.onOpenFailed(this.task.repositoryLocation, x);
	}
}
