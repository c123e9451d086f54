package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;

/**
 * isReady() is always false for this operation.
 */
public class DeferredRenameOperation extends AbstractLayer {
  public final Cell unit;
  /**
   * The new name, at apply time
   */
  public final String newName;
  /**
   * The old name, at construction time
   */
  public final String oldName;

  public DeferredRenameOperation(Cell u, String name) {
    unit = u;
    newName = name;
    // Taken at construction, so later renames of the cell do not change it; u must not be null.
    oldName = u.getName();
  }

  public boolean isReady() {
    return false;
  }

  public LayeringElement getOwner() {
    return unit;
  }

  public boolean isAvailable() {
    // True only when exactly one of the two names is null. Two non-null names give false even when
    // they differ.
    if (oldName == null && newName != null) return true;
    if (oldName != null && newName == null) return true;
    return false;
  }

  public Grid getModel() {
    return unit.getRow().getGrid().getModel();
  }

  public void update() {
    unit.setName(newName);
  }

}
