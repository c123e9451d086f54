/*
 * Finishes a comparison on the event thread: refreshes navigation, notifies listeners, and
 * explains highlights for non-null snapshots.
 */
package com.miretra.seaview.browser;

class ComparisonFinishedRunnable implements Runnable {

	final WhatsNewTask task;

	ComparisonFinishedRunnable(WhatsNewTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.controller.navigationHandler.refresh();

		task.controller.notifyProjectCompared();
		if (task.snapshot != null) {
			task.showWhatsNew();
		}
	}

}
