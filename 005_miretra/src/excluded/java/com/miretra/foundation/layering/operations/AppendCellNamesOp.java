/*
 * Folds the grid of each selected cell into that cell's pattern text, then clears the grid. Only
 * Cell items that fail isValid2 and have a grid are changed; any other item is skipped.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Link;

import java.util.Collection;
import java.util.Iterator;

/**
 * Appends the patterns of each selected cell's child cells to the cell's own pattern and clears its
 * grid
 */
public class AppendCellNamesOp extends CellGroupBase {

  public AppendCellNamesOp(Cell cell) {
    super(cell);
  }

  public AppendCellNamesOp(Link dep) {
    super(dep);
  }

  public AppendCellNamesOp(Collection items) {
    super(items);
  }

  @Override
  public void execute() {

    for (Iterator i = items.iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof Cell) {

        Cell cell = (Cell) o;
        if (!cell.isValid2() && cell.hasGrid()) {

          // append composite to text field
          String text = cell.getPattern() == null ? null : cell.getPattern().toString();
          // A null or blank existing pattern is replaced rather than prefixed, so the result never
          // starts with a stray comma.
          if (text == null || text.trim().length() <= 0)
            cell.setPatternText(joinCellNames(cell.getGrid()));
          else
            cell.setPatternText(text + "," + joinCellNames(cell.getGrid()));

          cell.clearGrid();
        }

      }
    }

  }

  private String joinCellNames(Grid2 grid) {
    StringBuffer text = new StringBuffer();
    boolean first = false;
    for (Iterator i = grid.getAllCells().iterator(); i.hasNext();) {
      Cell c = (Cell) i.next();
      if (c.getPattern() != null) {
        // The flag marks that a pattern was already written, so commas fall only between non-null
        // child patterns: children A, none, B give "A,B", and with an existing pattern "X" the
        // cell ends as "X,A,B".
        if (!first)
          first = true;
        else
          text.append(",");
        text.append(c.getPattern());
      }
    }

    return text.toString();
  }

}
