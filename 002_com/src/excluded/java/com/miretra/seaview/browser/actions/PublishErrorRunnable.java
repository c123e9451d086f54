/*
 * Shows a publish failure and its exception through the application's error handler; PublishTask
 * posts it to the EDT.
 */
package com.miretra.seaview.browser.actions;

class PublishErrorRunnable implements Runnable {
	final PublishTask task;

	private final Exception x;

	PublishErrorRunnable(PublishTask task, Exception x) {
		this.task = task;
		this.x = x;
	}

	@Override
	public void run() {
		task.owner.controller.getApplication().getErrorHandler().showError(
			"An error occurred during publishing", (Exception)x);
	}
}
