/*
 * Window listener for the About dialog that calls setVisible(false) after a windowClosed event.
 * That event follows the dispose-on-close set by AboutAction.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class DialogCloseListener extends WindowAdapter {
	
	final AboutAction aboutAction;
	private final JDialog dialog;
	
	DialogCloseListener(AboutAction aboutAction, JDialog dialog) {
		this.aboutAction = aboutAction;
		this.dialog = dialog;
	}

	@Override
	public void windowClosed( WindowEvent event) {
		dialog.setVisible( false);				
	}
}
