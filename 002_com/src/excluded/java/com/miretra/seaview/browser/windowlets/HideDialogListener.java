/*
 * Action listener that AboutAction binds to the command-W keystroke. It hides the About dialog
 * without disposing it, whereas closing the window disposes it.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class HideDialogListener implements ActionListener {
	
	final AboutAction aboutAction;
	private final JDialog dialog;

	HideDialogListener(AboutAction aboutAction, JDialog dialog) {
		this.aboutAction = aboutAction;
		this.dialog = dialog;
	}

    @Override
    public void actionPerformed( ActionEvent e) {
    	dialog.setVisible( false);
    }		
}
