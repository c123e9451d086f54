package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.logging.HeadwayLogger;

/**
 * Action for renaming a cell.
 *
 */
public class RenameCellOp2 extends LayerAction {

  /**
   * The cell to rename.
   */
  public final Cell cell;
  /**
   * The new name of the cell.
   */
  public final String name;

  /**
   * Construct a new rename operation.
   * 
   * @param cell the cell to rename.
   * @param name the new name of the cell.
   */
  public RenameCellOp2(Cell cell, String name) {
    this.cell = cell;
    this.name = name;
  }

  /**
   * This action can be performed any time.
   */
  public boolean isApplicable() {
    return true;
  }

  /**
   * The parent of this action (the cell).
   */
  public Component2 getParent() {
    return cell;
  }

  /**
   * The model to be revised.
   */
  public Container2 getModel() {
    // Returns null instead of failing when the cell is detached at any level.
    if (cell==null || cell.getRow()==null || cell.getRow().getHierarchy()==null)
      return null;
    return cell.getRow().getHierarchy().getModel();
  }

  /**
   * Set the name of the cell.
   */
  public void execute() {
    // The name is stored as the cell's visibility value; the log shows both the old and the new
    // value.
    String old =cell.getVisibility();
    cell.setVisibility(name);
    HeadwayLogger.info("Changed "+old+" to "+cell.getVisibility());
  }
}
