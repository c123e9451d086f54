/*
 * Variant of DeleteOp whose deleteCell override does nothing, so any call to delete a LayeringCell
 * leaves it in place; every other inherited behaviour is kept.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class CellGroupOpNoChildren extends DeleteOp {
  public CellGroupOpNoChildren(LayeringCell cell) {
    super(cell);
  }

  public CellGroupOpNoChildren(Override dep) {
    super(dep);
  }

  public CellGroupOpNoChildren(Collection items) {
    super(items);
  }

  @java.lang.Override
  protected void deleteCell(LayeringCell cell) {
    // do nothing
  }

}
