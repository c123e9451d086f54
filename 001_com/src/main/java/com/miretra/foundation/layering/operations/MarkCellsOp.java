package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.ModelNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Expands cells and, through markCell, the hierarchical cells nested below them.
 */
public class MarkCellsOp extends ExpandCollapseOp {

  /**
   * When true, a sub grid holding a single cell is drilled into whatever that cell's name or
   * pattern.
   */
  protected boolean recursive = true;

  /**
   * @param cells    the cells to mark
   */
  public MarkCellsOp(Collection cells) {

    super(cells);

  }

  /**
   * @param cells    the cells to mark
   */
  public MarkCellsOp(Object[] cells) {

    super(cells);

  }

  /**
   * @param cell    the cell to mark
   */
  public MarkCellsOp(LayeringCell cell) {

    super(new LayeringCell[] { cell });

  }

  protected void unmarkAll(Collection<LayeringCell> cells) {

    if (cells == null) {
      return;
    }

    Iterator<LayeringCell> it = cells.iterator();

    while (it.hasNext()) {

      LayeringCell next = it.next();

      // Only cells whose label reads COLLAPSE are collapsed.
      if (describe(next, null).equals(COLLAPSE)) {
        next.setExpanded(false);
      }

    }

  }

  protected void markAll(Collection<LayeringCell> cells, boolean recurse) {

    if (cells == null) {
      return;
    }

    Iterator<LayeringCell> it = cells.iterator();

    while (it.hasNext()) {

      LayeringCell next = it.next();

      // Only cells whose label reads EXPAND are marked. Any other cell is left alone,
      // including everything nested under it.
      if (describe(next, null).equals(EXPAND)) {
        markCell(next, recurse);
      }

    }

  }

  private void markCell(LayeringCell next, boolean recurse) {

    next.setExpanded(true);

    // Without recurse, or for a cell with no children, only this cell is expanded.
    if (!recurse || !next.hasSubGrid()) {
      return;
    }

    ModelNode sub = next.getSubGrid();

    List cells = sub.collectCells(false, false);

    // The recursion goes as deep as the grids are nested.
    if (cells.size() == 1 && recursive) {

      // if the sub grid only contains one nested and hierarchical cell,
      // drill down into that cell

      if (((LayeringCell) cells.get(0)).hasSubGrid()) {
        markCell(((LayeringCell) cells.get(0)), recurse);
      }

    }
    else {
      // else, cycle over the cells on the grid and mark any unnamed ones
      // without a pattern that are hierarchical

      Iterator it = cells.iterator();

      while (it.hasNext()) {

        LayeringCell subNex = (LayeringCell) it.next();

        if (subNex.getPattern() == null && !subNex.hasName() && subNex.hasSubGrid()) {
          markCell(subNex, recurse);
        }
      }
    }

  }

  @Override
  public String getLabel() {

    if (cellMap == null) {
      return "No items";
    }

    markAll(cellMap.values(), true);

    return null;

  }

}
