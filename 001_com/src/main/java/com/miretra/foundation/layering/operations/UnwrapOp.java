/*
 * Dissolves wrapper cells. Each selected cell that has a sub grid is taken out of its row, and the
 * sub grid's rows are spliced into the outer grid at its position. Afterwards, runtime violations
 * are cleared when the model is an LSRuntime, and OverrideCleaner removes the overrides it finds
 * invalid in the new layout.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.LSRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnwrapOp extends LayeringNode {

  protected final HashMap cells = new HashMap();

  protected final Diagram model;

  public UnwrapOp(Collection items) {
    this(items.toArray());
  }

  /**
   * Cells without a sub grid and non-cell items are dropped; the model comes from the last kept
   * cell and stays null when none is kept.
   */
  public UnwrapOp(Object[] items) {

    Diagram m = null;

    if (items != null) {
      for (int i = 0; i < items.length; i++) {

        Object next = items[i];

        if (next instanceof LayeringCell) {

          LayeringCell cell = (LayeringCell) next;

          if (cell.hasSubGrid()) {
            m = cell.getRow().getGrid().getDiagram();
            cells.put(cell, cell);
          }

        }
      }
    }

    this.model = m;

  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  /**
   * An empty selection returns a message, while a kept cell that has lost its sub grid since
   * construction throws instead.
   */
  public String validateCells() {

    if (cells == null || cells.size() <= 0) {
      return "No cells to unwrap";
    }

    Iterator it = cells.values().iterator();

    while (it.hasNext()) {

      LayeringCell next = (LayeringCell) it.next();

      if (!next.hasSubGrid()) {
        throw new IllegalArgumentException("Only a wrapped cell can be unwrapped");
      }
    }

    return null;

  }

  @Override
  public Diagram getRowSource() {
    return model;
  }

  @Override
  public String getLabel() {

    String error = validateCells();

    if (error != null) {
      return "Not Valid";
    }

    Iterator c = cells.values().iterator();

    while (c.hasNext()) {

      LayeringCell next = (LayeringCell) c.next();

      Row row = next.getRow();

      // Indices are read before removal so the sub grid's contents can take the cell's place. For
      // example, a cell at index 1 of row 2 whose sub grid has three rows puts the first sub row's
      // cells at indices 1, 2 and onward of row 2, and the other two sub rows on new rows 3 and 4.
      int rowIndex = row.getIndex();
      int cellIndex = next.getIndex();

      row.removeCell(next);

      if (next.hasSubGrid()) {

        ModelNode sub = next.getSubGrid();

        for (int i = 0; i < sub.getRowCount(); i++) {

          Row srcRow = sub.getRow(i);

          if (i == 0) {
            moveCells(srcRow, row, cellIndex);
          }
          else {
            moveCells(srcRow, row.getGrid().insertRow(++rowIndex), 0);
          }

        }
      }
      else {
        // the source cell had no children

        if (row.getCellCount() == 0) {
          // if there are no more cells, destroy the row
          row.getGrid().removeRow(row);
        }

      }
    }

    ArrayList errors = new ArrayList();

    if (getRowSource().getModel() instanceof LSRuntime) {
      ((LSRuntime) getRowSource().getModel()).clearViolations(getRowSource());
    }

    OverrideCleaner.cleanModel(getRowSource(), false, errors);

    return null;

  }

  private void moveCells(Row from, Row to, int index) {

    // Cells are copied first because removing them from the source row while walking it by index
    // would skip every other cell.
    List moving = new ArrayList();
    for (int i = 0; i < from.getCellCount(); i++) {
      moving.add(from.getCell(i));
    }

    for (int i = 0; i < moving.size(); i++) {
      LayeringCell mover = ((LayeringCell) moving.get(i));
      mover.getRow().removeCell(mover);

      // The index grows with each insert, so moved cells keep their order.
      to.insertCell(index++, mover);
    }
  }
}
