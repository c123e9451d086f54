/*
 * Hides the windowlet's dialog when the window is closed, instead of disposing it; the dialog is
 * reached through the stored dialog's windowlet.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HideOnCloseListener extends WindowAdapter {
	final Windowlet owner;
	final ContentDialog dialog;
	HideOnCloseListener(ContentDialog dialog, Windowlet windowlet) {
		this.dialog = dialog;
		this.owner = windowlet;
	}
	@Override
	public void windowClosing(WindowEvent e) {
		dialog.owner.dialog.setVisible(false);

	}
}
