package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Manages actions of a {@link OkCancelDialog}. Clicks on the dialog's first
 * button or the "ENTER" command are passed on as OK, clicks on the second
 * button or the "ESCAPE" command as Cancel.
 */
class DialogActionListener implements ActionListener {

	final OkCancelDialog owner;

	DialogActionListener(OkCancelDialog owner) {
		super();
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by identity before commands are checked; events from any other
		// source or command are only logged, with no dialog action.
		if (owner.buttons[0] == e.getSource()
				|| "ENTER".equals(e.getActionCommand()))
			owner.onOk();
		else if (owner.buttons[1] == e.getSource()
				|| "ESCAPE".equals(e.getActionCommand()))
			owner.onCancel();
		else
			HeadwayLogger.info(e);
	}

}
