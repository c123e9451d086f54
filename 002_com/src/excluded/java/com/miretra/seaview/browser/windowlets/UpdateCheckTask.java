package com.miretra.seaview.browser.windowlets;

import com.miretra.util.cancel.CancellableThread;

import javax.swing.SwingUtilities;

/**
 * Runs an update check off the event thread. For a manual check it fetches first and opens the
 * dialog only if a release was found. At startup it opens the dialog first and then fetches while
 * showing a busy message. It always unblocks the content card when done.
 */
class UpdateCheckTask extends CancellableThread {

	final UpdatesPanel panel;

	UpdateCheckTask(UpdatesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void execute() {
		try {
			if (!panel.startupCheck && !panel.fetchUpdates()) {
				return;
			}
			SwingUtilities.invokeLater(new UpdatesDialogRunnable(this));

			if (panel.startupCheck) {
				panel.contentCard.setBusy(true,
						"<html>Checking for updates...");
				panel.fetchUpdates();
			}
		} finally {
			panel.contentCard.setBlocked(false);
		}
	}
}
