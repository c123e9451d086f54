/*
 * getLabel carries the operation's effect: for each LayeringCell item that fails isValid, it
 * appends that cell's pattern to the row source's root cell pattern, deletes the cell through the
 * inherited deleteCell, and returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;

import java.util.Collection;
import java.util.Iterator;

/**
 * Appends the pattern of each selected cell to the pattern of the model's root cell and deletes the
 * cell.
 */
public class AppendCellNamesRecursiveOp extends DeleteOp {

  public AppendCellNamesRecursiveOp(LayeringCell cell) {
    super(cell);
  }

  public AppendCellNamesRecursiveOp(Override dep) {
    super(dep);
  }

  public AppendCellNamesRecursiveOp(Collection items) {
    super(items);
  }
  
  @java.lang.Override
  public String getLabel() {

    for (Iterator i = items.iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof LayeringCell) {

        LayeringCell cell = (LayeringCell) o;
        if (!cell.isValid()) {
          // With a root pattern the cell's pattern is comma-appended, so root "A" and cell "B"
          // give "A,B"; otherwise the cell's pattern becomes the root pattern.
          if (getRowSource().getRootCell().hasPattern()) {
            String ptrn = getRowSource().getRootCell().getPattern().toString();
            getRowSource().getRootCell().setPatternText(ptrn + "," + cell.getPattern());
          } else
            getRowSource().getRootCell().setPattern(cell.getPattern());

          deleteCell(cell);
        }

      }
    }

    return null;
  }
  
}
