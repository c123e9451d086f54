/*
 * Forwards format combo selections to the dialog, which adopts that exporter and encoding and
 * renames the file.
 */
package com.miretra.widgets.export;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExporterSelectListener implements ActionListener {

	ExporterSelectListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	final ExportDialog dialog;

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.onExporterSelected();
	}
}
