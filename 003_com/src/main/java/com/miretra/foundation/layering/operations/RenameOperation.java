/*
 * Operation on one cell that, from getLabel, replaces the cell's visibility with newName and logs
 * the old and new values to standard output.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class RenameOperation extends LayeringNode {

  public final LayeringCell unit;
  public final String newName;

  public RenameOperation(LayeringCell unit, String s) {
    this.unit = unit;
    newName = s;
  }

  public boolean isLeaf() {
    return true;
  }

  public LayeringItem getParent() {
    return unit;
  }

  public Diagram getRowSource() {
    // Returns null when the cell, its row or the row's grid is missing, instead of failing.
    if (unit == null || unit.getRow() == null || unit.getRow().getGrid() == null)
      return null;
    else
      return unit.getRow().getGrid().getDiagram();
  }

  public String getLabel() {
    // Kept so the log line can show the value from before the change.
    final String oldName = this.unit.getVisibility();
    this.unit.setVisibility(newName);
    System.out.println("Changed " + oldName + " to " + this.unit.getVisibility());
    return null;
  }

}
