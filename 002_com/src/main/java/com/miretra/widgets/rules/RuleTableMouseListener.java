/*
 * Opens the edit dialog for a row on a left double-click, but only while the table is editable.
 */
package com.miretra.widgets.rules;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RuleTableMouseListener extends MouseAdapter {

    final RuleTable table;

    RuleTableMouseListener(RuleTable table) {
        super();
        this.table = table;
    }

    public void mouseClicked(MouseEvent e) {

        if (!table.editable)
            return;

        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {

            // The row comes from the click's y and a fixed row height; y=45 with 16-pixel rows
            // gives row 2. Clicks below the last row are ignored.
            int row = e.getY() / table.getRowHeight();

            if (row < table.model.getRowCount()) {
                table.getSelectionModel().setSelectionInterval(row, row);
                table.editAction.actionPerformed(null);
            }

        }

    }

}
