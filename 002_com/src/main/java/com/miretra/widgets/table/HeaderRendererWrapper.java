package com.miretra.widgets.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * This class can wrap JTableHeader renderer calls to generate custom renderers for the column headers.
 * 
 * It replaces the default table header renderer
 */
public class HeaderRendererWrapper implements TableCellRenderer {

    /**
     * Captures the current default renderer before installing itself, so all rendering is still
     * delegated to it.
     */
    public HeaderRendererWrapper(JTableHeader header) {
        this.delegate = header.getDefaultRenderer();
        header.setDefaultRenderer(this);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        // The transformed value goes to both the delegate and decorate.
        Object _value = transformValue(value, column);

        Component comp = delegate.getTableCellRendererComponent(table,
                _value,
                isSelected,
                hasFocus,
                row,
                column);

        // Only label-based renderers can be decorated; others are returned as they are.
        if (comp instanceof JLabel)
            decorate((JLabel) comp, _value, column);

        return comp;
    }

    /**
     * Subclasses may override this to return value conditionally based on which column 
     * the value would be rendered in, and the current value. The default implementation 
     * returns the value unchanged.
     * 
     * @param value The value passed to the renderer
     * @param column The column the render is drawing in.
     * @return The value to pass to the delegate renderer, which may be different from the
     * one this class was passed.
     */
    protected Object transformValue(Object value, int column) {
        return value;
    }

    /**
     * Subclasses may override this to modify the renderer passed to by the underlying UI
     * before it is returned.
     * 
     * @param label The renderer object that will be returned
     * @param value The value passed to the renderer object
     * @param column The column this renderer will be used to draw in
     */
    protected void decorate(JLabel label, Object value, int column) {

    }

    protected final TableCellRenderer delegate;
}
