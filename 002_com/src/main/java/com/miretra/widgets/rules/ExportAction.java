/*
 * Writes the table's rules to a file chosen in a save dialog, and can preselect a suggested file
 * name.
 */
package com.miretra.widgets.rules;

import com.miretra.widgets.ui.FilePicker;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class ExportAction extends ButtonAction {

    final FilePicker fileDialog;

    final RuleTable table;

    final String exportName;

    public ExportAction(FilePicker fileDialog, RuleTable table, String name, String exportName) {

        super(name);

        this.fileDialog = fileDialog;
        this.table = table;
        this.exportName = exportName;

    }

    public void actionPerformed(ActionEvent e) {

        // The picker can be shared with ImportAction, which turns save mode off, so the mode is
        // set again on each use.
        fileDialog.setSaveMode(true);

        if (exportName != null) {
            fileDialog.setSelectedFile(new File(exportName));
        }

        File f = fileDialog.saveFile(getButton(), "Export");

        // Null means no file was chosen, so nothing is written.
        if (f == null)
            return;

        try {
            table.getRuleModel().save(f);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(getButton(), "Error writing file\n\n" + ex, "Export", JOptionPane.ERROR_MESSAGE, null);
        }

    }

}
