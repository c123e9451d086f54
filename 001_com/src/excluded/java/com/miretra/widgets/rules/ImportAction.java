/*
 * Button action that asks the user for a file in open mode and imports its rules into the table's
 * model, reporting any exception in an error dialog.
 */
package com.miretra.widgets.rules;

import com.miretra.widgets.application.ChooserBinder;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class ImportAction extends ButtonAction {

	final ChooserBinder settings;

	final RulesTable table;

	public ImportAction(ChooserBinder settings, RulesTable table, String lbl) {
		super(lbl);
		this.settings = settings;
		this.table = table;
	}

	public void actionPerformed(ActionEvent e) {
		settings.setSaveMode(false);

		File f = settings.chooseFile(getComponent(), "Import");

		if (f != null) {
			try {
				table.getRuleModel().importRules(f);
			} catch (Exception ioe) {
				// Here the error dialog is parented to the table itself rather than to the
				// action's component.
				JOptionPane.showMessageDialog(table, "Error reading file\n\n" + ioe,
						"Import", JOptionPane.ERROR_MESSAGE, null);
			}
		}
	}


}
