package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.RestructuringOp;

/**
 * Represents a spec of a column of name values. The row objects are in fact
 * instances of {@link com.miretra.foundation.navigatable.NavigatableItem}.
 */
public class NameColumn extends ColumnSpec {
    final ItemTableModel model;

    public NameColumn(ItemTableModel model, String title) {
        this.model = model;

        // The String value class is what routes this column to IconCellRenderer.
        super.setTitle(title);
        super.setColumnClass(String.class); // so that the JTable uses our own
                                            // renderer

        super.setPreferredWidth(500);
    }

    /**
     * Any row that is not a RestructuringOp must be a NavigatableItem, or the label cast throws
     * ClassCastException.
     */
    public Object getValue(Object rowObject) {
        // Restructuring rows show their own string form and get no hint.
        if (rowObject instanceof RestructuringOp) {
            return ((RestructuringOp) rowObject).toString();
        }

        // append hint that double-click will navigate

        return model.navigable && rowObject instanceof NavigatableItem
                && ((NavigatableItem) rowObject).hasPath() ? ((NavigatableItem) rowObject).label
                + " [Double-click to navigate]" : ((NavigatableItem) rowObject).label;

    }

}
