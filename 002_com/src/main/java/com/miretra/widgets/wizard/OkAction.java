/*
 * Action for OK and Enter: the dialog is hidden and its value cleared only when the panel's apply
 * returns true; otherwise it stays open.
 */
package com.miretra.widgets.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {

	final SettingsDialog dialog;

	OkAction(SettingsDialog dialog) {
		super("OK");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {

		if (dialog.panel.apply(dialog.value)) {
			dialog.setVisible(false);
			dialog.reset();
		}

	}

}
