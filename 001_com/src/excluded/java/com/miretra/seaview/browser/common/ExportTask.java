package com.miretra.seaview.browser.common;

import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.export.ExportTaskArg;

/**
 * Runs an export on its own thread. The control is passed to super as the monitor, so failures
 * reach its threadFailed.
 */
class ExportTask extends CancellableThread {

	final ExportTaskArg image;

	final ViewToggleControl action;

	ExportTask(ViewToggleControl action, ExportTaskArg image) {

		super(action);

		this.action = action;
		this.image = image;
	}

	@Override
	protected void execute() {

		action.controller.getSettings().getJobManager().export(
				image);

	}

}
