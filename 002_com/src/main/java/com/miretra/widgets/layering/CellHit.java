/*
 * Result of locating a layering cell, with its item and state.
 */
package com.miretra.widgets.layering;

public interface CellHit {

  Object getItem();

  LayeringItem getCell();

  LayeringItem getTarget();

  boolean isEditable();

  boolean isMarked();

  boolean isSelected();
  
}
