/*
 * Cell renderer that lets the default renderer prepare its label, then hands non-null values to
 * the owning ViolationsLabelColumn for text and icon, and sets the table's plain or selection
 * foreground.
 */
package com.miretra.seaview.browser.common.notables;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ViolationsCellRenderer extends DefaultTableCellRenderer {
    
    final ViolationsLabelColumn column;
    
    ViolationsCellRenderer(ViolationsLabelColumn column) {
        this.column=column;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                value, isSelected, hasFocus, row, column);
        
        // Null values get null text and no icon, because the default renderer reuses one label for
        // every cell and would otherwise keep the previous cell's icon.
        if (value!=null) {
            this.column.renderLabel(label,value);
            label.setForeground(isSelected ? table.getSelectionForeground()
                    : table.getForeground());
        } else {
            label.setText(value != null ? value.toString() : null);
            label.setForeground(isSelected ? table.getSelectionForeground()
                    : table.getForeground());
            label.setIcon(null);
        }
        
        return label;
    }
}
