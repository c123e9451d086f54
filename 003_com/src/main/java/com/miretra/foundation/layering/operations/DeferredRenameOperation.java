/*
 * Captures a cell's current name and a replacement name; isAvailable tells whether the two differ,
 * and getLabel writes the new name onto the cell and returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;

public class DeferredRenameOperation extends LayeringNode {
  public final LayeringCell unit;
  /**
   * The new name, at apply time
   */
  public final String newName;
  /**
   * The old name, at construction time
   */
  public final String oldName;

  public DeferredRenameOperation(LayeringCell u, String name) {
    unit = u;
    newName = name;
    // Read once here, so later renames of the cell do not change oldName.
    oldName = u.getName();
  }

  public boolean isLeaf() {
    return false;
  }

  public LayeringItem getParent() {
    return unit;
  }

  public boolean isAvailable() {
    // True only when the two names differ.
    if (oldName == null && newName != null) return true;
    // Also handles a null newName: "A" to null gives true, while "A" to "A" gives false.
    if (oldName != null) return !oldName.equals(newName);
    // Both names null counts as unchanged.
    return false;
  }

  public Diagram getRowSource() {
    return unit.getRow().getGrid().getDiagram();
  }

  public String getLabel() {
    unit.setName(newName);
    return null;
  }

}
