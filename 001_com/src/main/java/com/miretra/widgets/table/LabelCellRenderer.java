package com.miretra.widgets.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows its own label in every cell of a column, whatever the cell's value; only the background
 * follows the selection.
 */
public class LabelCellRenderer extends JLabel implements TableCellRenderer {

  public LabelCellRenderer() {
    // Opaque so that the background set below is actually painted.
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // The text, icon and foreground stay as they were set on the label, whatever the cell holds.
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    return this;
  }
}
