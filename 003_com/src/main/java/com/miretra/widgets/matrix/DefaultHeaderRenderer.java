/*
 * Draws a header span as a centred black label in the view's font, with a background fill only
 * when the span has a fill colour.
 */
package com.miretra.widgets.matrix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.DefaultTableCellRenderer;

public class DefaultHeaderRenderer extends DefaultTableCellRenderer implements HeaderFactory {

  public DefaultHeaderRenderer() {

    setOpaque(false);
    setForeground(Color.BLACK);
    setIcon(null);
    setHorizontalAlignment(CENTER);

  }

  /**
   * Each call reconfigures and returns this same instance, so callers must paint it before asking
   * for the next span.
   */
  public Component create(MatrixHeader matrixHeader, CellSpan span) {

    setFont(matrixHeader.view.getFont());

    if (span.getFillColor() == null) {
      setOpaque(false);
    } else {
      setOpaque(true);
      setBackground(span.getFillColor());
    }

    setText(span.getLabel());

    return this;

  }

}
