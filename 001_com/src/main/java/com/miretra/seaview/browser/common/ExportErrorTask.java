/*
 * Shows the export failure with its detail in an error dialog over the application frame;
 * ViewToggleControl.onError hands it to SwingUtilities.invokeLater rather than starting it as a
 * thread.
 */
package com.miretra.seaview.browser.common;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.application.MessageDialog;

class ExportErrorTask extends CancellableThread {

	final Throwable e;

	final ViewToggleControl action;

	ExportErrorTask(ViewToggleControl action, Throwable e) {
		this.action = action;
		this.e = e;
	}

	@Override
	protected void execute() {
		new MessageDialog("Export error", action.controller
				.getApplication().getFrame())
				.showErrorWithDetail(
						"An error occurred during the export operation", e);
	}

}
