/*
 * Sends OK-button clicks and the ENTER command to dialog.onOk(), and Cancel clicks and the ESCAPE
 * command to onCancel(); any other event is only logged.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener implements ActionListener {

	final OkCancelDialog dialog;

	DialogButtonListener(OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (dialog.buttons[0] == e.getSource() || "ENTER".equals(e.getActionCommand()))
			dialog.onOk();
		else if (dialog.buttons[1] == e.getSource() || "ESCAPE".equals(e.getActionCommand()))
			dialog.onCancel();
		else
			HeadwayLogger.info(e);
	}

}
