package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Link;

import java.util.Collection;
import java.util.Iterator;

/**
 * Appends the pattern of each selected cell to the pattern of the model's root cell and deletes the
 * cell.
 */
public class AppendCellNamesRecursiveOp extends DeleteOp {

  public AppendCellNamesRecursiveOp(Cell cell) {
    super(cell);
  }

  public AppendCellNamesRecursiveOp(Link dep) {
    super(dep);
  }

  public AppendCellNamesRecursiveOp(Collection items) {
    super(items);
  }
  
  @Override
  public void execute() {

    for (Iterator i = items.iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof Cell) {

        Cell cell = (Cell) o;
        // Only invalid cells are folded into the root pattern, and only they are deleted.
        if (!cell.isValid2()) {
          // If the root has a pattern the cell's pattern is appended after a comma; otherwise the
          // root takes the cell's pattern object itself.
          if (getModel().getRootCell().hasPattern()) {
            String ptrn = getModel().getRootCell().getPattern().toString();
            getModel().getRootCell().setPatternText(ptrn + "," + cell.getPattern());
          } else
            getModel().getRootCell().setPattern(cell.getPattern());

          deleteCell(cell);
        }

      }
    }

  }
  
}
