/*
 * Adds a rule: a fresh entry from the table's format is edited in a dialog and, only if the editor
 * confirms, appended to the model and selected.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.event.ActionEvent;

public class AddAction extends ButtonAction {

    final RuleTable table;

    AddAction(RuleTable table) {

        super("Add");

        this.table = table;

    }

    public void actionPerformed(ActionEvent e) {

        RuleEntry rule = table.model.spec.newEntry();

        if (table.editor.edit(rule, "Add", getButton())) {

            table.model.addRule(rule);

            // The new rule sits in the last row, so with three earlier rules row 3 is selected.
            table.getSelectionModel().setSelectionInterval( //
                    table.model.getRowCount() - 1, //
                    table.model.getRowCount() - 1);

        }

    }

}
