/*
 * Removes every selected rule, then selects one row near where the removal started.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class RemoveAction extends ButtonAction {

    final RuleTable table;

    RemoveAction(RuleTable table) {

        super("Remove");

        this.table = table;

    }

    public void actionPerformed(ActionEvent e) {

        int[] selectedRows = table.getSelectedRows();

        if (selectedRows.length == 0)
            return;

        // Selected rows are collected as entries because removeRules works on rule objects, not
        // indices.
        List objects = new ArrayList();

        for (int i = 0; i < selectedRows.length; i++) {

            RuleEntry rule = table.model.getRule(selectedRows[i]);

            objects.add(rule);

        }

        table.model.removeRules(objects);

        // The first selected index is selected again, clamped to the new last row. For example,
        // removing rows 3 and 4 of five leaves three rows, so row 2 is selected.
        int lo = selectedRows[0];
        if (lo >= table.model.getRowCount())
            lo = table.model.getRowCount() - 1;
        table.getSelectionModel().setSelectionInterval(lo, lo);

    }

}
