/*
 * Recomputes which rule actions are enabled on every selection or table data change, and once at
 * construction. Remove needs at least one selected row. Edit and the moves need exactly one, and
 * the moves also ask the model whether that row can move. The bulk toggles need at least one rule,
 * and every action is off when the table is not editable.
 */
package com.miretra.widgets.rules;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class RuleTableListener implements ListSelectionListener, TableModelListener {

    final RuleTable table;

    RuleTableListener(RuleTable table) {

        this.table = table;

        valueChanged(null);

    }

    public void tableChanged(TableModelEvent e) {
        valueChanged(null);
    }

    public void valueChanged(ListSelectionEvent e) {

        int[] selectedRows = table.getSelectedRows();

        table.removeAction.setEnabled(table.editable && selectedRows.length > 0);
        table.editAction.setEnabled(table.editable && selectedRows.length == 1);
        // && short-circuits, so selectedRows[0] is read only when exactly one row is selected.
        table.moveUpAction.setEnabled(table.editable && selectedRows.length == 1 && table.model.canMoveUp(selectedRows[0]));
        table.moveDownAction.setEnabled(table.editable && selectedRows.length == 1 && table.model.canMoveDown(selectedRows[0]));

        int ruleCount = table.getRowCount();

        table.activateAllAction.setEnabled(table.editable && ruleCount > 0);
        table.deactivateAllAction.setEnabled(table.editable && ruleCount > 0);

    }

}
