/*
 * Ends the process with status 1 once the evaluation-expired dialog it is attached to has closed.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
	
	final DialogBuilder runner;

	ExitOnCloseListener(DialogBuilder runner) {
		this.runner = runner;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		System.exit( 1);
	}
}
