/*
 * Runs the DeleteOperation steps for a cell, a dependency or a collection. deleteDependency is
 * overridden with an empty body, so the dependencies handed to it stay in place.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;

public class DiagramSetOp extends DeleteOperation {
  public DiagramSetOp(Cell uc) {
    super(uc);
  }

  public DiagramSetOp(com.miretra.foundation.layering.Override duf) {
    super(duf);
  }

  public DiagramSetOp(Collection items) {
    super(items);
  }

  @Override
  protected void deleteDependency(com.miretra.foundation.layering.Override duf) {/* set - not delete */}
}
