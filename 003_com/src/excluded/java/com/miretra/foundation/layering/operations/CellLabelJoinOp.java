/*
 * Handles each invalid cell among the items that owns a sub-grid. The patterns of the cells in
 * that sub-grid are joined with commas and added to the cell's own pattern, and then reset is
 * called on the cell. Valid cells, cells without a sub-grid and non-cell items are left alone.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Table;

import java.util.Collection;
import java.util.Iterator;

/**
 * appends the patterns of the cells in a cell's sub-grid to the cell's own pattern
 */
public class CellLabelJoinOp extends MergeTextOp {

  public CellLabelJoinOp(Cell uc) {
    super(uc);
  }

  public CellLabelJoinOp(com.miretra.foundation.layering.Override duf) {
    super(duf);
  }

  public CellLabelJoinOp(Collection cells) {
    super(cells);
  }

  @Override
  public void update() {
    for (Iterator it = items.iterator(); it.hasNext();) {
      Object o = (Object) it.next();
      if (o instanceof Cell) {
        Cell uc = (Cell) o;
        if (!uc.isValid() && uc.hasSubGrid()) {
          String baseName = uc.getPattern().toString();
          // A blank own pattern is replaced by the joined list, so the result does not start with
          // a comma.
          if(baseName!=null && baseName.trim().length()>0) {
            uc.setPatternString(baseName + ","+ joinCellNames(uc.getSubGrid()));
          } else {
            uc.setPatternString(joinCellNames(uc.getSubGrid()));
          }
          uc.reset();
        }
      }
    }
  }

  private String joinCellNames(
    Table sg) {
    StringBuffer sb = new StringBuffer();
    // first becomes true once an entry has been written, so a comma goes before every entry except
    // the first. Cells with no pattern are skipped, so patterns p, null, q give "p,q".
    boolean first = false;
    Iterator itc = sg.getAllCells().iterator();
    while (itc.hasNext()) {
      Cell c = (Cell) itc.next();
      if (c.getPattern() != null) {
        if (first) {
          sb.append(",");
        } else {
          first = true;
        }
        sb.append(c.getPattern());
      }
    }
    return sb.toString();
  }
}
