package com.miretra.widgets.layering;

import com.miretra.foundation.layering.LayeringCell;

import java.awt.Rectangle;

/**
 * An item of a layering diagram wrapping a {@link LayeringCell}.
 */
public interface LayeringItem {

  /**
   * Single wrapped cell of a layering diagram, with its depth, level, parent and selection state.
   */
  void setBounds2(Rectangle rect);

  int getDepth();

  int getLevel();

  LayeringCell getCell();

  boolean isSelected();

  boolean isHighlighted();

  LayeringItem getParent();

  boolean isMarked();

  void setOverlay(CellHit hit);

}
