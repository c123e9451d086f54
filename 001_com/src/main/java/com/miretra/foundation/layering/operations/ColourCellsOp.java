package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Colours the given cells of one diagram, one cell at a time through colourCell, which subclasses
 * implement. Items that are not cells are ignored.
 */
public abstract class ColourCellsOp extends EditContext {

  protected final Diagram model;

  protected final List<LayeringCell> cells = new ArrayList<LayeringCell>();

  public ColourCellsOp(Diagram root, Collection<? extends Object> items) {
    this.model = root;
    // A null collection gives no cells. Items that are not cells are dropped here, so colourCell
    // only ever sees cells, in the order given.
    if (items != null) {
      for (Object item : items) {
        if (item instanceof LayeringCell) {
          cells.add((LayeringCell) item);
        }
      }
    }
  }

  @java.lang.Override
  public boolean isValid() {
    return false;
  }

  @java.lang.Override
  public Diagram getEvaluation() {
    return model;
  }

  @java.lang.Override
  public String getLabel() {
    // Colours each cell in turn; with no cells nothing happens, and null is returned either way.
    for (LayeringCell next : cells) {
      colourCell(next);
    }
    return null;
  }

  protected abstract void colourCell(LayeringCell next);

}
