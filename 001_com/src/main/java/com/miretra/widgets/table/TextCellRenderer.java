package com.miretra.widgets.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.miretra.widgets.CellFormatter;

/**
 * Renders and formats cells from the text that setValue gives the value, so a subclass that
 * formats in setValue is copied as it is shown.
 */
public class TextCellRenderer extends DefaultTableCellRenderer implements CellFormatter {

  final private DefaultTableCellRenderer plainRenderer = new DefaultTableCellRenderer();
  
  public TextCellRenderer() {
    setHorizontalAlignment( CENTER );
    plainRenderer.setHorizontalAlignment( CENTER );
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The value is set first, as DefaultTableCellRenderer does: its text is what both branches show.
    setValue(value);
    // Null values and selected rows use the plain renderer, so the selection colours come from it.
    if (value == null || (value != null && isSelected)) {
      // A selected non-null value shows this renderer's current text; a null value shows empty.
      return plainRenderer.getTableCellRendererComponent( table, value != null ? getText() : null, isSelected, hasFocus, row, column);
    } else
      return this ;
  }
  
  @Override
  public void decorate(JLabel component, Object value, boolean isSelected) {
  }

  /**
   * Returns the label text the value is rendered with for any non-null value and null otherwise.
   */
  @Override
  public String format( Object value) {
    if (value != null ) {
      setValue(value);
      return getText();
    }
    else
      return null;
  }

}
