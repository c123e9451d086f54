package com.miretra.widgets.table2;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * Utility methods for scrolling tables.
 */
public class TableScrollUtils {
    
    /**
     * Scroll to the requested row.
     */
    public static void scrollToRow(JTable table, int row) {
        scrollToCell(table, row, 0);
    }
    
    
    /**
     * Scroll to the requested cell.
     */
    public static void scrollToCell(JTable table, int rowIndex, int columnIndex) {
        // Works only when the table sits directly in a viewport; otherwise it just logs.
        if (table.getParent() instanceof JViewport) {
            JViewport viewport = (JViewport) table.getParent();

            // This rectangle is relative to the table where the
            // top-left cell is at location 0,0.
        
            Rectangle rect = table.getCellRect(rowIndex, columnIndex, true);

            // The location of the view relative to the table
    
            Point pt = viewport.getViewPosition();
      
            // Translate the cell location so that it is relative
            // to the view, assuming the northwest corner of the
            // view is (0,0)
        
            rect.setLocation(rect.x-pt.x, rect.y-pt.y);
    
            // Scroll the area into view
        
            viewport.scrollRectToVisible(rect);
            
        } else {
            System.err.println("Can't scrollToVisible because table parent is not a JViewport");        
        }                        
    }
}
