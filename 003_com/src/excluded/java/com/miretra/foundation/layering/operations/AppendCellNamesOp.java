/*
 * Folds each invalid cell among the operation's items into the model's root cell. The cell's
 * pattern is added to the root pattern, and then the cell is passed to deleteUnit. Valid cells and
 * entries that are not cells are skipped.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.Iterator;

/**
 * appends the pattern of each invalid cell to the pattern of the grid's root cell
 */
public class AppendCellNamesOp extends DeleteOperation {

  public AppendCellNamesOp(Cell uc) {
    super(uc);
  }

  public AppendCellNamesOp(com.miretra.foundation.layering.Override duf) {
    super(duf);
  }

  public AppendCellNamesOp(Collection cells) {
    super(cells);
  }

  @Override
  public void update() {
    for (Iterator it = items.iterator(); it.hasNext();) {
      Object o = (Object) it.next();
      if (o instanceof Cell) {
        Cell uc = (Cell) o;
        if (!uc.isValid()) {
          // If the root has no pattern, or its pattern is blank after trimming, the cell's pattern
          // replaces it. Otherwise the two are joined with a comma, so root "a" and cell "b" give
          // "a,b".
          String baseName = getModel().getRoot().getPattern() == null ? null : getModel().getRoot().getPattern().toString();
          if(baseName!=null && baseName.trim().length()>0) {
            getModel().getRoot().setPatternString(baseName + ","+ uc.getPattern());
          } else {
            getModel().getRoot().setPattern(uc.getPattern());
          }
          deleteUnit(uc);
        }
      }
    }
  }
}
