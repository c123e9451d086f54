package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Link;

import java.util.Collection;

/**
 * A delete that removes dependencies but keeps every cell.
 */
public class CellGroupOpNoChildren extends DeleteOp {
  public CellGroupOpNoChildren(Cell cell) {
    super(cell);
  }

  public CellGroupOpNoChildren(Link dep) {
    super(dep);
  }

  public CellGroupOpNoChildren(Collection items) {
    super(items);
  }

  /**
   * Cells are kept, so only the dependency deletion inherited from DeleteOp takes effect.
   */
  @Override
  protected void deleteCell(Cell cell) {
    // do nothing
  }

}
