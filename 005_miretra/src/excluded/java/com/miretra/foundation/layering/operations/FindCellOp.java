package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;

/** 
 * An operation to obtain a cell from a model.
 */
public class FindCellOp extends LayerAction {

  protected final Container2 model;
  protected final CellLookup lookup;
  protected Cell cell = null;

  public FindCellOp(Container2 model) {
    this.model = model;
    this.lookup = new CellLookup();
  }
  
  /** This action is never allowed */
  public boolean isAllowed(){
    // Never allowed and never applicable, so processing never triggers a recalculation for it.
    return false;
  }
  
  public boolean isApplicable(){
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
    Cell findCell(){
      // The lookup appends a new cell to the model each time it runs, so executing twice adds two
      // cells.
      Cell cell = model.appendCell();
      return cell;
    }
  }

  /** The context is the cell obtained */
  public Component2 getParent() {
    // This stays null until execute has run.
    return getCell();
  }

  public Container2 getModel() {
    return this.model;
  }

  public void execute() {
    cell = lookup.findCell();
  }
  
  /** Can only be accessed after the lookup operation has been performed. */
  public Cell getCell(){
    // Null before execute.
    return cell;
  }

}
