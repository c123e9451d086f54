package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;

/**
 * Runs on the event thread after a job finishes and hides the status bar's progress area. Any
 * exception is logged at info level rather than thrown.
 */
class JobFinishedRunnable implements Runnable {
	final StatusBar statusBar;

	JobFinishedRunnable(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void run() {
		try {
			statusBar.progressPanel.setVisible(false);
		} catch (Exception ex) {
			HeadwayLogger.info("StatusBar:jobFinished: " + ex.getMessage());
		}
	}
}
