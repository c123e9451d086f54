package com.miretra.widgets;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * <p>
 * A <code>ListCellRenderer</code> that is made to work with the other classes in this package. It uses an underlying {@link
 * LabelRenderer} to decide how to best render the cell.
 * </p>
 * 
 * @see LabelRenderer
 */

public class ListRenderer extends DefaultListCellRenderer {

    private final LabelRenderer formatter;

    public ListRenderer(LabelRenderer formatter) {
        this.formatter = formatter;
    }

    public final LabelRenderer getFormatter() {
        return this.formatter;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass sets colours, font and border for selection and focus, then the formatter
        // sets text and icon. The same component is returned for every row.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        this.formatter.format2(this, value, isSelected);

        return this;

    }
}
