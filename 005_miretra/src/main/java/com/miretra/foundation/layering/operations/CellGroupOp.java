/*
 * Variant of DeleteOp whose deleteDependency override does nothing, so any call to it leaves the
 * Override in place; other inherited behaviour is unchanged.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class CellGroupOp extends DeleteOp {

  public CellGroupOp(LayeringCell cell) {
    super(cell);
  }

  public CellGroupOp(Override dep) {
    super(dep);
  }

  public CellGroupOp(Collection items) {
    super(items);
  }

  @java.lang.Override
  protected void deleteDependency(Override dep) {
    // do nothing
  }

}
