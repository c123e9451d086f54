/*
 * Collapses the op's cells whose label reads COLLAPSE and then, if setItems was called, marks the
 * given cells whose label reads EXPAND. setItems also turns off MarkCellsOp's single-child
 * drill-down, so under each marked cell every unnamed, pattern-less cell with a sub grid is marked
 * instead.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;

/** Unmarks the selected cells, then marks the cells given to {@link #setItems}. */
public class MarkSelectionOp extends MarkCellsOp {

  public MarkSelectionOp(Collection items) {
    super(items);
  }
  
  public MarkSelectionOp(LayeringCell cell) {
    super(new LayeringCell[] { cell });
  }

  @Override
  public String getLabel() {

    if (cellMap == null) {
      return "No items";
    }

    unmarkAll(cellMap.values());

    if (items != null) {

      markAll(items, true);

    }

    return null;

  }

  private Collection<LayeringCell> items = null;

  public void setItems(Collection<LayeringCell> items) {
    this.items = items;
    recursive = false;

  }

}
