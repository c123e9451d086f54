package com.miretra.widgets.matrix;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
* delegated class for painting / look up component for cells
*/
public interface CellRenderer {

  /**
  * implementation should paint the cell value, possibly based on whether it is
  * selected, to the graphics given
  */
  void decorateCell(MatrixView matrixView, Object value, boolean selected, Graphics2D g2, Rectangle bounds);

  /**
   * Gives a component to paint instead of painting directly as decorateCell does. The selected flag
   * has the same meaning.
   */
  Component getCellComponent(MatrixView matrixView, Object value, boolean selected);

}
