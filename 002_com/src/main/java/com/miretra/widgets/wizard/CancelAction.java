/*
 * Action for the cancel button and the Escape key: it marks the dialog cancelled, hides it and
 * then clears its value.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

	final SettingsDialog dialog;

	CancelAction(SettingsDialog dialog, String escLabel) {
		super(escLabel);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		dialog.setCancelled(true);
		dialog.setVisible(false);
		dialog.reset();
	}

}
