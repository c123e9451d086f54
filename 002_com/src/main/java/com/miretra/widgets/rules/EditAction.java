/*
 * Edits the single selected rule by working on a copy, so the stored entry is left as it was if
 * the dialog is cancelled.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.event.ActionEvent;

public class EditAction extends ButtonAction {

    final RuleTable table;

    EditAction(RuleTable table) {

        super("Edit");

        this.table = table;

    }

    public void actionPerformed(ActionEvent e) {

        int[] selectedRows = table.getSelectedRows();

        // Edit needs exactly one selected row; zero or several do nothing.
        if (selectedRows.length != 1)
            return;

        RuleEntry savedRule = table.model.getRule(selectedRows[0]);

        RuleEntry r = table.model.spec.newEntry();
        
        r.copyFrom(savedRule);

        // The row is replaced only when the editor returns true.
        if (table.editor.edit(r, "Edit", table))
            table.model.setRule(selectedRows[0], r);

    }

}
