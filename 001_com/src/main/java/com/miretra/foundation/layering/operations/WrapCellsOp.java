package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LSRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Moves a set of cells from one grid into the sub grid of a new drillable cell, keeping their row
 * grouping. That cell is then placed where the first moved cell stood.
 */
public class WrapCellsOp extends EditContext {

  protected final HashMap cells = new HashMap();

  protected final Diagram model;

  protected final Grid grid;

  private LayeringCell wrapper = null;

  public WrapCellsOp(Collection items) {
    this(items.toArray());
  }

  /**
   * Every cell must be on the same grid and in the same diagram, otherwise
   * IllegalArgumentException. Non-cell items are skipped. With no cells, grid and model stay null.
   */
  public WrapCellsOp(Object[] items) {

    Grid g = null;
    Diagram m = null;

    if (items != null) {
      for (int i = 0; i < items.length; i++) {

        Object next = items[i];

        if (next instanceof LayeringCell) {

          LayeringCell cell = (LayeringCell) next;

          // Keyed by the cell itself, so duplicates collapse to one entry.
          cells.put(cell, cell);

          if (g == null) {
            g = cell.getRow().getGrid();
          }
          else if (g != cell.getRow().getGrid()) {
            throw new IllegalArgumentException("Only cells on the same grid can be wrapped");
          }

          if (m == null) {
            m = cell.getRow().getGrid().getDiagram();
          }
          else if (m != cell.getRow().getGrid().getDiagram()) {
            throw new IllegalArgumentException("Only cells in the same model can be wrapped");
          }
        }
      }
    }

    this.grid = g;
    this.model = m;

  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public LayeringItem getOwner() {
    return getWrapper();
  }

  /**
   * Runs the constructor's checks again, but returns a message instead of throwing.
   */
  public String validateCells() {

    if (cells == null || cells.size() <= 0) {
      return "No cells to wrap";
    }

    Iterator it = cells.values().iterator();

    Grid g = null;
    Diagram m = null;

    while (it.hasNext()) {

      Object next = it.next();

      if (next instanceof LayeringCell) {

        LayeringCell cell = (LayeringCell) next;

        if (g == null) {
          g = cell.getRow().getGrid();
        }
        else if (g != cell.getRow().getGrid()) {
          return "Only cells on the same grid can be wrapped";
        }

        if (m == null) {
          m = cell.getRow().getGrid().getDiagram();
        }
        else if (m != cell.getRow().getGrid().getDiagram()) {
          return "Only cells in the same model can be wrapped";
        }

      }

      else {
        return ("Only cells can be wrapped");
      }

    }

    return null;

  }

  @Override
  public Diagram getEvaluation() {
    return model;
  }

  public LayeringCell getWrapper() {
    return wrapper;
  }

  @Override
  public String getLabel() {

    String error = validateCells();

    if (error != null) {
      return "Not Valid";
    }

    // The wrapper is appended on a new last row of the grid before any cell moves, so its sub grid
    // can receive rows. It is moved into place afterwards.
    createWrapper();

    int startRow = -1;
    int startCell = -1;

    int rowAction = -1;

    HashMap completedCells = new HashMap();

    // Each pass takes the topmost row that still holds an unmoved source cell, so the sub rows
    // keep their top-to-bottom order. Example: sources on rows 2 and 5 become sub rows 0 and 1.
    // Every pass moves at least one cell, so the loop ends.
    while (completedCells.size() < cells.size()) {

      // look for the highest row (lowest index) for any cell not yet moved

      Row topRow = null;

      Iterator c = cells.values().iterator();
      while (c.hasNext()) {

        LayeringCell next = (LayeringCell) c.next();

        if (completedCells.get(next) != null) {
          continue;
        }

        if (topRow == null) {
          topRow = next.getRow();
        }
        else if (next.getRow().getIndex() < topRow.getIndex()) {
          topRow = next.getRow();
        }

      }

      // we have the highest row, so create a proxy row for this row on the
      // wrapped grid

      if (topRow != null) {

        Row compress = wrapper.getSubGrid().appendRow();

        List cellList = new ArrayList();
        // The cells are copied first because removing a cell shifts the indices of the rest of the
        // row.
        for (int i = 0; i < topRow.getCellCount(); i++) {
          cellList.add(topRow.getCell(i));
        }

        boolean emptyRow = true;

        // now move all source cells on the row into the proxy row
        for (int i = 0; i < cellList.size(); i++) {

          LayeringCell next = (LayeringCell) cellList.get(i);

          boolean isSource = cells.get(next) != null;

          if (isSource) {

            // the cell is one of the cells to wrap, so it should be moved onto
            // the proxy row

            if (startRow == -1) {
              // set the index of the row this cell was contained on,
              // this will be used to insert the proxy cell
              startRow = topRow.getIndex();
            }

            if (startCell == -1) {
              // set the index of this source cell, this will be used as
              // the location to insert the proxy item
              startCell = next.getIndex();
            }

            topRow.removeCell(next);

            // Appending keeps the moved cells in their left-to-right order within the sub row.
            compress.insertCell(compress.getCellCount(), next);

            completedCells.put(next, next);

          }
          else {
            emptyRow = false;
          }

        }

        if (rowAction == -1) {
          // decided by the first row processed only

          if (emptyRow) {
            // the first row was emptied, so the wrapper goes on a new row
            rowAction = 0;
          }
          else {
            // the first row keeps other cells, so the wrapper joins it
            rowAction = 1;
          }
        }

        // startRow was read before this removal. If the first row is removed, startRow now points
        // at the row that followed it, which is why rowAction 0 inserts a new row there.
        if (topRow.getCellCount() == 0) {
          // if there are no more cells, destroy the row
          topRow.getGrid().removeRow(topRow);
        }

      }

    } // keep moving rows and cells onto the proxy rows and cells

    attachWrapper(startRow, startCell, rowAction);

    return null;

  }

  private void createWrapper() {

    wrapper = grid.appendRow().appendCell();
    wrapper.setName((String) null);
    wrapper.setDrill(true);
    wrapper.clearPattern();
    wrapper.setExpanded(true);

  }

  /**
   * The wrapper is moved only if some cell was moved; otherwise it stays on its appended last row.
   * The first moved cell's row and index decide where it goes.
   */
  private void attachWrapper(int startRow, int startCell, int rowAction) {

    if (startRow > -1 && startCell > -1) {

      // move the wrapper cell to where the first wrapped cell was
      Row prev = wrapper.getRow();
      // The wrapper's old row held only the wrapper, so it is empty after this and is removed
      // below.
      prev.removeCell(wrapper);

      Row removeMe = null;

      Row target = null;

      if (rowAction == 0) {
        target = grid.insertRow(startRow);

      }
      else {
        target = grid.getRow(startRow);
      }

      target.insertCell(startCell, wrapper);

      if (prev.getCellCount() == 0) {
        prev.getGrid().removeRow(prev);
      }

    }

    ArrayList errors = new ArrayList();

    if (getEvaluation().getModel() instanceof LSRuntime) {
      ((LSRuntime) getEvaluation().getModel()).clearViolations(getEvaluation());
    }

    // The removal messages collected in errors are not used further.
    OverrideCleaner.cleanModel(getEvaluation(), false, errors);

  }
}
