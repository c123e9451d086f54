/*
 * Hides the dialog when the user closes the window instead of letting it close.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

	final DiagramDialog dialog;

	DialogCloseListener(final DiagramDialog dialog, final MovedItemsPanel owner) {
		super();
		this.dialog = dialog;
		this.owner = owner;
	}

	/**
	 * Hides the dialog instead of closing it.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// This acts on the dialog held by the panel's dialog field, reached through the dialog
		// passed in.
		dialog.owner.dialog.setVisible(false);
	}

	final MovedItemsPanel owner;

}
