/*
 * Reuses LayeringOp's item dispatch but only empties the sub grids of selected cells, leaving the
 * cells, their links and any selected overrides in place.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class ClearCellContentsOp extends LayeringOp {

  public ClearCellContentsOp(Collection items) {
    super(items);
  }

  @java.lang.Override
  protected void deleteCell(LayeringCell cell) {
    if (cell.hasSubGrid()) {
      cell.clearSubGrid();
    }
  }

  @java.lang.Override
  protected void deleteOverride(Override item) {
  }

}
