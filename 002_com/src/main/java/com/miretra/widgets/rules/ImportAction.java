/*
 * Replaces the table's rules with the rules read from a file chosen in the picker, after putting
 * the picker in open mode.
 */
package com.miretra.widgets.rules;

import com.miretra.widgets.ui.FilePicker;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

public class ImportAction extends ButtonAction {

    final FilePicker fileDialog;

    final RuleTable table;

    public ImportAction(FilePicker fileDialog, RuleTable table, String name) {
        super(name);
        this.fileDialog = fileDialog;
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {

        fileDialog.setSaveMode(false);

        File f = fileDialog.saveFile(getButton(), "Import");

        if (f == null)
            return;

        try {
            // load swaps in the new rules only after the whole file is read, so an exception while
            // reading keeps the current rules and shows an error dialog.
            table.getRuleModel().load(f);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(table, "Error reading file\n\n" + ex, "Import", JOptionPane.ERROR_MESSAGE, null);
        }

    }

}
