/*
 * Shared renderer for the metric column that dims rows whose entry is disabled and aligns numbers
 * right, other values left.
 */
package com.miretra.seaview.metrics.config;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class MetricCellRenderer extends DefaultTableCellRenderer {

    final ConfigTable table;

    MetricCellRenderer(ConfigTable table) {
        this.table = table;
    }

    public Component getTableCellRendererComponent(JTable table2, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {

        super.getTableCellRendererComponent(table2, value, isSelected, hasFocus, row, column);

        // Looks the entry up in the owning table's model by the rendered row index rather than
        // through the table argument.
        ConfigEntry entry = (ConfigEntry) table.model.getRow(row);
        setEnabled(entry.isEnabled());

        // Both branches set alignment because the one component is reused for every cell.
        if (value instanceof Number) {
            super.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            super.setHorizontalAlignment(SwingConstants.LEFT);
        }

        return this;
    }

}
