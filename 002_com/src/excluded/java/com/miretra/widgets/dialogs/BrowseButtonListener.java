/*
 * Forwards each action event, such as a button click, to the panel's browse method and ignores the
 * event itself.
 */
package com.miretra.widgets.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {
	final FilePickerPanel panel;

	BrowseButtonListener(FilePickerPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.browse();
	}
}
