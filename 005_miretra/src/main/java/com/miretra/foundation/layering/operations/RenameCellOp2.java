package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

/**
 * Action for renaming a cell.
 *
 */
public class RenameCellOp2 extends LayeringNode {

  /**
   * The cell to rename.
   */
  public final LayeringCell cell;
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
  public RenameCellOp2(LayeringCell cell, String name) {
    this.cell = cell;
    this.name = name;
  }

  /**
   * This action can be performed any time.
   */
  public boolean isLeaf() {
    return true;
  }

  /**
   * The parent of this action (the cell).
   */
  public LayeringItem getParent() {
    return cell;
  }

  /**
   * The model to be revised.
   */
  public Diagram getRowSource() {
    // Returns null instead of failing when the cell is detached at any level.
    if (cell==null || cell.getRow()==null || cell.getRow().getGrid()==null)
      return null;
    return cell.getRow().getGrid().getDiagram();
  }

  /**
   * Set the name of the cell.
   */
  public String getLabel() {
    // The name is stored as the cell's visibility value; the log shows both the old and the new
    // value.
    String old =cell.getVisibility();
    cell.setVisibility(name);
    HeadwayLogger.info("Changed "+old+" to "+cell.getVisibility());
    return null;
  }
}
