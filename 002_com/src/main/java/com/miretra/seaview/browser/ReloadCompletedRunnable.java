/*
 * Tells the controller's listeners on the event thread that a reload finished loading the project.
 */
package com.miretra.seaview.browser;

class ReloadCompletedRunnable implements Runnable {

	final ReloadModelThread thread;

	ReloadCompletedRunnable(ReloadModelThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.controller.fireProjectLoaded();
	}

}
