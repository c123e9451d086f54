package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;

/**
 * Applying sets the cell's visibility value, not its name, to newName.
 */
public class RenameOperation extends AbstractLayer {

  public final Cell unit;
  public final String newName;

  public RenameOperation(Cell unit, String s) {
    this.unit = unit;
    newName = s;
  }

  public boolean isReady() {
    return true;
  }

  public LayeringElement getOwner() {
    return unit;
  }

  public Grid getModel() {
    // Null when the cell, its row or the row's grid is absent, so callers may get no model.
    if (unit == null || unit.getRow() == null || unit.getRow().getGrid() == null)
      return null;
    else
      return unit.getRow().getGrid().getModel();
  }

  public void update() {
    final String oldName = this.unit.getVisibility();
    this.unit.setVisibility(newName);
    System.out.println("Changed " + oldName + " to " + this.unit.getVisibility());
  }

}
