/*
 * Window listener whose windowClosing does nothing. On a dialog set to DO_NOTHING_ON_CLOSE, this
 * means the close button has no effect.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HelpDialogWindowAdapter extends WindowAdapter {
	final ContextHelpAction owner;

	HelpDialogWindowAdapter(ContextHelpAction owner) {
		this.owner = owner;
	}

	/**
	 * Closing requests are ignored.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
	}
}
