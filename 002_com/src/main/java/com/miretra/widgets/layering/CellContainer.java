/*
 * Contract for a set of layering cells laid out within a rectangle.
 */
package com.miretra.widgets.layering;

import java.awt.Rectangle;
import java.util.List;

public interface CellContainer {
  
  void layout(Rectangle r, int spacing);
  
  int getWidth();
  
  int getHeight();
  
  List<LayeringItem> getCells();
  
}
