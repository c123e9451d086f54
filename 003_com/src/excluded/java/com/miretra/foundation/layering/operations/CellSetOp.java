/*
 * Runs the DeleteOperation steps for a cell, a dependency or a collection. deleteUnit is
 * overridden with an empty body, so the cells handed to it are not removed.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;

public class CellSetOp extends DeleteOperation {

  public CellSetOp(Cell uc) {
    super(uc);
  }

  public CellSetOp(com.miretra.foundation.layering.Override duf) {
    super(duf);
  }

  public CellSetOp(Collection items) {
    super(items);
  }

  @Override
  protected void deleteUnit(Cell uc) {/* cell set - not delete */}

}
