package com.miretra.widgets;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * A <code>TableCellRenderer</code> that is made to work with the other classes in this package. It uses an underlying {@link
 * LabelRenderer} to decide how to best render the cell.
 * </p>
 * 
 * @see LabelRenderer
 */
public class TableRenderer extends DefaultTableCellRenderer {

    private final LabelRenderer formatter;

    public TableRenderer(LabelRenderer formatter) {
        this.formatter = formatter;
    }

    public final LabelRenderer getFormatter() {
        return this.formatter;
    }

    /**
     * Deliberately empty, so the superclass does not set the cell text. Text comes only from the
     * formatter.
     */
    public final void setValue(Object o) {

    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        this.formatter.format2(this, value, isSelected);

        // Set on every call because one component is reused for all cells. A disabled table shows
        // greyed cells.
        this.setEnabled(table.isEnabled());

        return this;
    }

}
