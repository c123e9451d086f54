/*
 * Draws a column header as the owning ColumnSpec's icon with no text, reusing the header's default
 * renderer.
 */
package com.miretra.widgets.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer that shows the column spec's icon instead of a title
 */
class ColumnHeaderRenderer extends DefaultTableCellRenderer {

  final ColumnSpec owner ;
  
  ColumnHeaderRenderer(ColumnSpec owner_) {
    super() ;
    this.owner = owner_ ;
  }
 
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    
    // Only a DefaultTableCellRenderer has setIcon and setText, so other default renderers are used
    // unchanged and show their usual header.
    if (table.getTableHeader().getDefaultRenderer() instanceof DefaultTableCellRenderer) {
      DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
      
      renderer.setIcon(this.owner.icon);
      renderer.setText("");
      
      return renderer;
    } else
      return table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
 
}
