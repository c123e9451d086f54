/*
 * Shows a publish failure and its detail through the application's status reporter; PublishThread
 * posts it to the event thread.
 */
package com.miretra.seaview.browser.publish;

class PublishErrorNotifier implements Runnable {

	final Exception e;

	final PublishThread task;

	PublishErrorNotifier(PublishThread task, Exception e) {
		this.task = task;
		this.e = e;
	}

	@Override
	public void run() {
		task.owner.browserController.getApplication().getStatusReporter().showErrorWithDetail(
				"An error occurred during publishing", e);
	}

}
