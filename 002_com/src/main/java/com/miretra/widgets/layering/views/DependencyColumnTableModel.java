/*
 * Defines a table column whose cell value is the row object itself, displayed and sorted by its
 * string form, with a preferred width of 400.
 */
package com.miretra.widgets.layering.views;

import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

public class DependencyColumnTableModel extends ColumnSpec {

    final ViolationsPanel owner;

    public DependencyColumnTableModel(ViolationsPanel owner, String title) {
        super();
        this.owner = owner;
        setTitle(title);
        setPreferredWidth(400);
        setCellRenderer(new DefaultTableCellRenderer());
    }

    /**
     * The row object passes through unchanged; both the display text and the sort key are derived
     * from it.
     */
    public Object getValue(Object violation) {
        return violation;
    }

    @Override
    public String getText(Object violation) {
        // Throws on a null value, whereas extractKey turns null into the text "null".
        return violation.toString();
    }

    @Override
    public Comparable extractKey(Object violation) {
        return String.valueOf(violation);
    }

}
