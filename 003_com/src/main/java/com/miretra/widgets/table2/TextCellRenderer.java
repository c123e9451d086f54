/*
 * Renders centred cell text and splits the work between two renderer instances: this one draws
 * unselected cells that have a value, and a separate default renderer, also centred, draws
 * selected cells and nulls.
 */
package com.miretra.widgets.table2;

import com.miretra.widgets.CellDecorator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders simple text.
 */
public class TextCellRenderer extends DefaultTableCellRenderer implements CellDecorator {

    private final DefaultTableCellRenderer delegate;

    public TextCellRenderer() {

        super();

        // A separate instance, so selected and null cells are configured on a component other than
        // this one.
        this.delegate = new DefaultTableCellRenderer();

        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.delegate.setHorizontalAlignment(SwingConstants.CENTER);
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Unselected non-null cells are rendered by this renderer with the cell value.
        if (value != null && !isSelected) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        // Selected or null cells are rendered by the delegate

        return delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }


    public void formatLabel(JLabel label, Object value, boolean isSelected) {
    }

    public String toDisplayString(Object value) {
        // Reports the text this instance last rendered, which comes only from unselected non-null
        // cells.
        return value != null ? getText() : null;
    }
}
