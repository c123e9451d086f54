/*
 * Sets a cell's visibility to the given string when getLabel runs and logs the old and new
 * visibility. BooleanChangeAction extends it and reads name as its input text.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

public class NameChangeAction extends LayeringNode {
  public final LayeringCell item;
  public final String name;

  public NameChangeAction(LayeringCell item, String name) {
    this.item = item;
    this. name = name;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }
  
  @Override
  public LayeringItem getParent() {
    return item;
  }
  

  @Override
  public Diagram getRowSource() {
    // Null is returned instead of failing when the cell, its row or the row's grid is missing, so
    // callers of getRowSource must handle null.
    if (item != null && item.getRow() != null && item.getRow().getGrid() != null) {
      return item.getRow().getGrid().getDiagram();
    }
    else {
      return null;
    }
  }

  @Override
  public String getLabel() {
    // The old visibility is read first so the log shows both values.
    String oldIcon = item.getVisibility();

    item.setVisibility(name);

    HeadwayLogger.info("Changed " + oldIcon + " to " + item.getVisibility());

    return null;
  }
}
