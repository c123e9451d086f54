/*
 * Renders the name column, with heading rows in bold and less indented than other rows. It asks
 * the PropertyTable for the row's property. If that lookup throws, for example because the table
 * is not a PropertyTable, the property stays null and the row renders as a plain row.
 */
package com.miretra.widgets.table;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer
 */
public class HeadingCellRenderer extends DefaultTableCellRenderer {

  private Font boldFont;

  public HeadingCellRenderer() {
    super();
  }

  /**
   * Headings get a 2-pixel left inset and other rows get 10, so ordinary rows sit indented under
   * their heading.
   */
  private Border indentBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
  private Border plainBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);

  public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, o, isSelected, hasFocus, row, column);

    Property p = null;

    try {
      p = ((PropertyTable)table).getProperty(row);
    }
    catch(Exception e){}

    if(p instanceof HeadingProperty) {
      setBorder(indentBorder);
      setFont(getBoldFont(table));
    }
    else {
      setBorder(plainBorder);
      setFont(table.getFont());
    }

    return this;
  }

  /**
   * The bold font is derived once, from the font of the first table passed in, and then cached.
   */
  protected Font getBoldFont(JTable table) {
    if (boldFont == null) {
      boldFont = table.getFont().deriveFont(Font.BOLD);
    }
    return boldFont;
  }

}
