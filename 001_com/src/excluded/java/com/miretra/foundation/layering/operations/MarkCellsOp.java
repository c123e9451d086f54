package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerProxy;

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
  public MarkCellsOp(Cell cell) {

    super(new Cell[] { cell });

  }

  protected void unmarkAll(Collection<Cell> cells) {

    if (cells == null) {
      return;
    }

    Iterator<Cell> it = cells.iterator();

    while (it.hasNext()) {

      Cell next = (Cell) it.next();

      // Only cells whose label reads COLLAPSE_LABEL are collapsed.
      if (this.expandCollapseLabel(next, null).equals(COLLAPSE_LABEL)) {
        next.setExpanded(false);
      }

    }

  }

  protected void markAll(Collection<Cell> cells, boolean recurse) {

    if (cells == null) {
      return;
    }

    Iterator<Cell> it = cells.iterator();

    while (it.hasNext()) {

      Cell next = (Cell) it.next();

      // Only cells whose label reads EXPAND_LABEL are marked. Any other cell is left alone,
      // including everything nested under it.
      if (this.expandCollapseLabel(next, null).equals(EXPAND_LABEL)) {
        markCell(next, recurse);
      }

    }

  }

  private void markCell(Cell next, boolean recurse) {

    next.setExpanded(true);

    // Without recurse, or for a cell with no children, only this cell is expanded.
    if (!recurse || !next.hasChildren()) {
      return;
    }

    LayerProxy sub = next.getGrid();

    List cells = sub.getCells(false, false);

    // The recursion goes as deep as the grids are nested.
    if (cells.size() == 1 && recursive) {

      // if the sub grid only contains one nested and hierarchical cell,
      // drill down into that cell

      if (((Cell) cells.get(0)).hasChildren()) {
        markCell(((Cell) cells.get(0)), recurse);
      }

    }
    else {
      // else, cycle over the cells on the grid and mark any unnamed ones
      // without a pattern that are hierarchical

      Iterator it = cells.iterator();

      while (it.hasNext()) {

        Cell subNex = (Cell) it.next();

        if (subNex.getPattern() == null && !subNex.hasName() && subNex.hasChildren()) {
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
