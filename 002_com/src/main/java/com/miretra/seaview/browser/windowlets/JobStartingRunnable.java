package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;

/**
 * Runs on the event thread when a job starts and shows the status bar's progress area. Any
 * exception is logged at info level rather than thrown.
 */
class JobStartingRunnable implements Runnable {
	final StatusBar statusBar;

	JobStartingRunnable(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void run() {
		try {
			statusBar.progressPanel.setVisible(true);
		} catch (Exception ex) {
			HeadwayLogger.info("StatusBar:jobStarting: " + ex.getMessage());
		}
	}
}
