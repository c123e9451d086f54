/*
 * Button action that exports the table's rules to a file the user picks in a save dialog. A
 * cancelled choice does nothing, and any exception is shown in an error dialog.
 */
package com.miretra.widgets.rules;

import com.miretra.widgets.application.ChooserBinder;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class ExportAction extends ButtonAction {

	final ChooserBinder settings;

	final RulesTable table;

	final String exportPreset;

	public ExportAction(ChooserBinder settings, RulesTable table, String lbl, String exportPreset) {
		super(lbl);

		this.settings = settings;
		this.table = table;
		this.exportPreset = exportPreset;
	}

	public void actionPerformed(ActionEvent e) {
		settings.setSaveMode(true);

		// A null preset leaves the chooser's file name as it is.
		if (exportPreset != null)
			settings.setFileName(exportPreset);

		File f = settings.chooseSaveFile(getComponent(), "Export");

		if (f != null) {
			try {
				table.getRuleModel().exportRules(f);
			} catch (Exception ioe) {
				JOptionPane
						.showMessageDialog(getComponent(), "Error writing file\n\n" + ioe,
								"Export", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
