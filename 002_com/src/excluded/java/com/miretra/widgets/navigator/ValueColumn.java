package com.miretra.widgets.navigator;

import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.RestructuringOp;

/**
 * Represents a spec of a column of numerical values. By default the value of
 * a row is its number in the model.
 */
public class ValueColumn extends ColumnSpec {
    final ItemTableModel model;

    public ValueColumn(ItemTableModel model, String title) {
        this.model = model;
        super.setTitle(title);
        super.setColumnClass(Integer.class); // so that the JTable uses our own
                                            // renderer

        super.setPreferredWidth(25);
        // Capped at 50 pixels so the number column stays narrow when the table widens.
        super.setMaxWidth(50);
    }

    /**
     * Restructuring rows have no number; other rows show their position in the model, drawn by
     * CountCellRenderer.
     */
    public Object getValue(Object rowObject) {
        if (rowObject instanceof RestructuringOp) {
            return null;
        }
        return model.rowNumberOf(rowObject);
    }

}
