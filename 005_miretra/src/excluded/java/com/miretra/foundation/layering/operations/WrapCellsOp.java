package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.OverrideChecker;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.RuntimeModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WrapCellsOp extends LayerAction {

  /**
   * Used as an identity set of the selected cells; key and value are the same cell.
   */
  protected final HashMap cellMap = new HashMap();

  protected final Container2 model;

  protected final Grid2 grid;

  private Cell wrapperCell = null;

  public WrapCellsOp(Collection items) {
    this(items.toArray());
  }

  /**
   * Non-cell items are ignored here. All cells must share one grid and one model, or construction
   * throws.
   */
  public WrapCellsOp(Object[] items) {
    Grid2 grid = null;
    Container2 model = null;

    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        Object o = items[i];
        if (o instanceof Cell) {
          Cell cell = (Cell) o;
          cellMap.put(cell, cell);

          if (grid == null)
            grid = cell.getRow().getHierarchy();
          else if (grid != cell.getRow().getHierarchy())
            throw new IllegalArgumentException("Only cells on the same grid can be wrapped");

          if (model == null)
            model = cell.getRow().getHierarchy().getModel();
          else if (model != cell.getRow().getHierarchy().getModel())
            throw new IllegalArgumentException("Only cells in the same model can be wrapped");
        }
      }
    }

    this.grid = grid;
    this.model = model;
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  @Override
  public Component2 getParent() {
    return getWrapperCell();
  }

  /**
   * Repeats the constructor checks as messages; it returns null when valid and a message text
   * otherwise, for example on an empty selection.
   */
  public String validateCells() {

    if (cellMap != null && cellMap.size() > 0) {
      Grid2 g = null;
      Container2 m = null;
      for (Iterator i = cellMap.values().iterator(); i.hasNext();) {
        Object o = i.next();
        if (o instanceof Cell) {
          Cell cell = (Cell) o;

          if (g == null)
            g = cell.getRow().getHierarchy();
          else if (g != cell.getRow().getHierarchy())
            return "Only cells on the same grid can be wrapped";

          if (m == null)
            m = cell.getRow().getHierarchy().getModel();
          else if (m != cell.getRow().getHierarchy().getModel())
            return "Only cells in the same model can be wrapped";
        } else
          return "Only cells can be wrapped";
      }

      return null;
    } else
      return "No cells to wrap";
  }

  @Override
  public Container2 getModel() {
    return model;
  }

  public Cell getWrapperCell() {
    return wrapperCell;
  }

  @Override
  public void execute() {
    // An invalid selection leaves the model unchanged, and no wrapper is created.
    if (validateCells() != null)
      return;

    // The wrapper starts on its own new row at the bottom; attachWrapper later moves it to where
    // the first selected cell was.
    createWrapperCell();

    // identify modified rows
    int topRow = -1;
    int topRowPos = -1;
    int mode = -1;

    HashMap cells = new HashMap();
    // Each pass moves the selected cells of the topmost remaining row into a new wrapper row, so
    // the wrapped rows keep their vertical order.
    while (cells.size() < cellMap.size()) {

      // find the top row among the cells not yet moved
      Row target = null;
      for (Iterator i = cellMap.values().iterator(); i.hasNext();) {
        Cell c = (Cell) i.next();
        if (cells.get(c) == null) {

          if (target == null)
            target = c.getRow();
          else if (c.getRow().getIndex() < target.getIndex())
            target = c.getRow();
        }
      }

      // add a new row to the grid of the wrapper cell so we can move
      // layers into it
      if (target != null) {
        Row wrappedRow = wrapperCell.getGrid().addRow();

        // buffer up the cells on the row before we move them into the
        // new row
        ArrayList buffer = new ArrayList();
        // The row is copied first because removing cells while indexing it would skip entries.
        for (int j = 0; j < target.getCellCount(); j++) {
          Cell cell = target.getCell(j);
          buffer.add(cell);
        }

        // now move all selected cells to the new Row
        boolean foundAllSelected = true;
        for (int j = 0; j < buffer.size(); j++) {
          Cell cell = (Cell) buffer.get(j);
          if (cellMap.get(cell) != null) {

            // The position of the first moved cell, in the topmost row, becomes where the wrapper
            // is placed.
            if (topRow == -1) {
              topRow = target.getIndex();
            }
            if (topRowPos == -1) {
              topRowPos = cell.getRowIndex();
            }

            target.removeCell(cell);
            wrappedRow.insertCell(wrappedRow.getCellCount(), cell);
            cells.put(cell, cell);
          } else {
            foundAllSelected = false;
          }
        } // j

        // Only the first (top) row decides the mode: a fully selected row is replaced by a new
        // row, and a partly selected one hosts the wrapper beside the cells left on it.
        if (mode == -1) {
          if (foundAllSelected)
            mode = 0; // insert a new row
          else
            mode = 1; // add to the existing row
        }

        // remove the target row if it is empty
        if (target.getCellCount() == 0) {
          // Emptying the top row shifts later row indexes, which is why mode 0 inserts a row at
          // topRow rather than reusing it.
          target.getHierarchy().removeRow(target);
        }

      } // if

    }

    attachWrapper(topRow, topRowPos, mode);

  }

  private void createWrapperCell() {
    wrapperCell = grid.addRow().addCell();
    wrapperCell.setName(null);
    wrapperCell.clearPattern();
    wrapperCell.setExpanded(true);
  }

  private void attachWrapper(int topRow, int topRowPos, int mode) {

    // With nothing moved, the wrapper stays on its own bottom row.
    if (topRow > -1 && topRowPos > -1) {

      // detach the wrapper cell from the current row (it is the only cell
      // on that row)
      Row wrapperRow = wrapperCell.getRow();
      wrapperRow.removeCell(wrapperCell);

      // insert a new row at the top row index or use the existing row and
      // attach the layer to it.
      Row row = null;
      if (mode == 0)
        row = grid.insertRow(topRow);
      else
        row = grid.getRow(topRow);

      row.insertCell(topRowPos, wrapperCell);

      // delete the old row if it is empty
      if (wrapperRow.getCellCount() == 0) {
        wrapperRow.getHierarchy().removeRow(wrapperRow);
      }

    }

    // The collected problems are not returned or stored.
    List problems = new ArrayList();
    if (getModel().getOwner() instanceof RuntimeModel)
      ((RuntimeModel) getModel().getOwner()).updateNode(getModel());
    OverrideChecker.collectProblems(getModel(), false, problems);

  }

}
