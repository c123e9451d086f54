package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * placeAt returns nothing, so any placement must be written into r or kept by the placer.
 */
public interface ItemPlacer
{
  /**
   * Place the supplied rectangle at the specified level.
   */
  public void placeAt( Rectangle r, int level );

  public int getRowCount();
  public int getColumnCount();
}
