/*
 * Shows an error dialog for a throwable from a failed export, titled "Export error" and parented
 * to the application frame of the owning action's controller; ExportImageAction.taskFailed queues
 * it on the Swing event thread.
 */
package com.miretra.seaview.browser.common;

import com.miretra.util.job.Task;
import com.miretra.widgets.dialogs.MessageDialogs;

class ExportErrorTask extends Task {

	final ExportImageAction outer;
	private final Throwable th;

	ExportErrorTask(ExportImageAction outer, Throwable th) {
		this.outer = outer;
		this.th = th;
	}

	protected void perform() {
		MessageDialogs dialog = new MessageDialogs("Export error", outer.controller
			.getApplication().getFrame());
		dialog.showError(
			"An error occurred during the export operation", this.th);
	}

}
