/*
 * Renders cells as the default renderer does, but greys them out whenever the table itself is
 * disabled.
 */
package com.miretra.widgets.table2;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Ensures that the cell is disabled if the table is disabled.
 */
public class EnabledCellRenderer extends DefaultTableCellRenderer {
    
    @Override
    public Component getTableCellRendererComponent(JTable table, 
            Object value, boolean isSelected, boolean hasFocus, int row, 
            int column) {
        
        Component c = super.getTableCellRendererComponent(table, value, isSelected, 
                hasFocus, row, column);
                                        
        // The enabled state is set on every call because one component is reused for all cells, so
        // it must follow the table each time.
        c.setEnabled(table.isEnabled());
        
        return c;
    }
    
}
