/*
 * Renders a matrix cell by letting a swappable label decorator fill this label from the value. It
 * then applies the table's style font and its selection colours. It returns itself, so one label
 * instance is reconfigured for every cell it draws.
 */
package com.miretra.widgets.p;

import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.SeparatorLabelRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableCellRenderer;

public class MatrixCellRenderer extends DefaultTableCellRenderer implements CellRenderer {

  private LabelRenderer decorator = new SeparatorLabelRenderer();

  public MatrixCellRenderer() {
    setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    setForeground(Color.BLACK);
  }

  public LabelRenderer getDecorator() {
    return decorator;
  }

  /**
   * A null argument is ignored, so getCellComponent always has a decorator to call.
   */
  public void setDecorator(LabelRenderer decorator) {
    if (decorator != null) {
      this.decorator = decorator;
    }
  }

  public Component getCellComponent(MatrixTable table, Object value, boolean isSelected, boolean hasFocus) {
    decorator.render(this, value, isSelected);

    // Any exception from the style's font lookup is swallowed, and the label keeps its current
    // font.
    try {
      setFont(table.style.getFont(getFont().isBold()));
    }
    catch (Exception e) {
    }

    // When the style font is smaller than 12, icons are dropped from the cell.
    if (table.style.getFontSize() < 12) {
      setIcon(null);
    }

    if (isSelected) {
      setOpaque(true);
      setBackground(table.style.getSelectionBackground());
      setForeground(Color.WHITE);
    }
    else {
      setOpaque(false);
      // Only white, which is left over from a selected render, is reset to black, so any other
      // colour set by the decorator is kept.
      if (getForeground() == Color.WHITE) {
        setForeground(Color.BLACK);
      }
    }

    return this;
  }

}
