/*
 * Moves the single selected rule one row up and keeps it selected; for example, row 2 becomes row
 * 1 and row 1 is selected.
 */
package com.miretra.widgets.rules;


import java.awt.event.ActionEvent;

public class MoveUpAction extends ButtonAction {

    final RuleTable table;

    MoveUpAction(RuleTable table) {

        super("Move up");

        this.table = table;

    }

    public void actionPerformed(ActionEvent e) {

        int[] selectedRows = table.getSelectedRows();

        if (selectedRows.length != 1)
            return;

        // moveUp returns false on row 0, and then the selection is left as it is.
        if (table.model.moveUp(selectedRows[0]))
            table.getSelectionModel().setSelectionInterval(selectedRows[0] - 1, selectedRows[0] - 1);

    }

}
