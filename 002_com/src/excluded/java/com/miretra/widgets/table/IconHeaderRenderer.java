/*
 * Header renderer that ColumnSpec.configureColumn installs when a column has a header icon; it
 * reuses the table header's default renderer, showing the column's icon instead of title text.
 */
package com.miretra.widgets.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IconHeaderRenderer extends DefaultTableCellRenderer {

    IconHeaderRenderer(ColumnSpec column) {
        this.column = column;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        // Other default renderer types are delegated to unchanged, so the header keeps its usual
        // content and no icon.
        if (!(table.getTableHeader().getDefaultRenderer() instanceof DefaultTableCellRenderer)) {
            return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table,
                                                                                             value,
                                                                                             isSelected,
                                                                                             hasFocus,
                                                                                             row,
                                                                                             column);
        } else {
            DefaultTableCellRenderer defaultRenderer = (DefaultTableCellRenderer) table.getTableHeader()
                    .getDefaultRenderer();
            // Read on every call, so a later setHeaderIcon shows on the next repaint; this.column
            // is needed because the int parameter hides the field.
            defaultRenderer.setIcon(this.column.headerIcon);
            defaultRenderer.setText("");

            return defaultRenderer;
        }
    }

    final ColumnSpec column;
}
