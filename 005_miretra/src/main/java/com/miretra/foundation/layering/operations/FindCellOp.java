package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/** 
 * An operation to obtain a cell from a model.
 */
public class FindCellOp extends LayeringNode {

  protected final Diagram model;
  protected final CellLookup lookup;
  protected LayeringCell cell = null;

  public FindCellOp(Diagram model) {
    this.model = model;
    this.lookup = new CellLookup();
  }
  
  /** This action is never allowed */
  public boolean isAllowed(){
    // Never allowed and never applicable, so processing never triggers a recalculation for it.
    return false;
  }
  
  public boolean isLeaf(){
    return false;
  }
  
  /** 
   * We can execute this operation to get the cell.
   */
  public boolean canApply(){
    return true;
  }
  
  /** Obtains the cell from the model. */
  private class CellLookup {
    LayeringCell findCell(){
      // The lookup appends a new cell to the model each time it runs, so executing twice adds two
      // cells.
      return model.appendCell();
    }
  }

  /** The context is the cell obtained */
  public LayeringItem getParent() {
    // This stays null until execute has run.
    return getCell();
  }

  public Diagram getRowSource() {
    return this.model;
  }

  public String getLabel() {
    cell = lookup.findCell();
    return null;
  }
  
  /** Can only be accessed after the lookup operation has been performed. */
  public LayeringCell getCell(){
    // Null before execute.
    return cell;
  }

}
