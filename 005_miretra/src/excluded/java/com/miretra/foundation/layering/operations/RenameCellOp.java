/*
 * Renames a cell, capturing its name at construction so canApply can compare the old and new names
 * before execute sets the new one.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/**
 * Operation to edit the name of a layer cell.
 */
public class RenameCellOp extends LayerAction {

  public final Cell cell;
  public final String newName;
  public final String currentName;

  /**
   * Constructor.
   * 
   * @param cell the cell to rename
   * @param newName the new name
   */
  public RenameCellOp(Cell cell, String newName) {
    this.cell = cell;
    this.newName = newName;
    // Read once here, so canApply compares against the name at construction even if the cell is
    // renamed later.
    this.currentName = cell.getName();
  }

  @Override
  public boolean isApplicable() {
    return false;
  }

  @Override
  public Component2 getParent() {
    return cell;
  }

  @Override
  public boolean canApply() {

    // True when exactly one name is null or both are non-null and differ; two nulls or equal names
    // give false.
    if (currentName == null && newName != null)
      return true;
    if (currentName != null && newName == null)
      return true;
    if (currentName != null && newName != null && !newName.equals(currentName))
      return true;

    return false;
  }

  @Override
  public Container2 getModel() {
    return cell.getRow().getHierarchy().getModel();
  }

  @Override
  public void execute() {
    cell.setName(newName);
  }

}
