package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Link;

import java.util.Collection;

public class CellGroupOp extends DeleteOp {

  public CellGroupOp(Cell cell) {
    super(cell);
  }

  public CellGroupOp(Link dep) {
    super(dep);
  }

  public CellGroupOp(Collection items) {
    super(items);
  }

  /**
   * Dependencies are kept, so only the cell deletion inherited from DeleteOp takes effect.
   */
  @Override
  protected void deleteDependency(Link dep) {
    // do nothing
  }

}
