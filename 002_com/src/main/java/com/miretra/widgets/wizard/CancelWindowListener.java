/*
 * Handles the window close button by logging, marking the dialog cancelled and disposing the
 * dialog rather than only hiding it.
 */
package com.miretra.widgets.wizard;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelWindowListener extends WindowAdapter {

	final BaseDialog dialog;

	CancelWindowListener(BaseDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent ev) {

		HeadwayLogger.info("Cancelled!");

		dialog.setCancelled(true);
		dialog.dispose();
	}

}
