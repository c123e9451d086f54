/*
 * Forwards clicks on either export-mode radio button to the dialog's refresh, which rebuilds the
 * formats.
 */
package com.miretra.widgets.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportModeListener implements ActionListener {

	ExportModeListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	final ExportDialog dialog;

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.refresh();
	}
}
