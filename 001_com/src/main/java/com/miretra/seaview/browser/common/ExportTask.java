/*
 * Runs one export job through the settings context on its own thread.
 */
package com.miretra.seaview.browser.common;

import com.miretra.util.thread.CancellableThread;

import java.lang.reflect.InvocationTargetException;

class ExportTask extends CancellableThread {

	final com.miretra.widgets.export.ExportTask image;

	final ViewToggleControl action;

	ExportTask(ViewToggleControl action, com.miretra.widgets.export.ExportTask image) {

		// The ViewToggleControl goes to the CancellableThread constructor as the monitor that
		// receives this thread's error and other callbacks.
		super(action);

		this.action = action;
		this.image = image;
	}

	@Override
	protected void execute() throws InvocationTargetException {

		try {
			action.controller.getSettings().getContext().runJob(
					image);
		} catch (Exception e) {
			// The job's own failure reaches the monitor as this thread's error.
			throw new InvocationTargetException(e);
		}

	}

}
