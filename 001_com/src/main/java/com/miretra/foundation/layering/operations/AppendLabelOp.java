package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Description: The AppendLabelOp appends the labels of the selected cells
 * to the label of the model's root cell.</p>
 */
public class AppendLabelOp extends LayeringOp{

  /**
   * Call the super class with the selected cells.
   * @param inSelectedCells Collection
   */
  public AppendLabelOp(Collection inSelectedCells) {
    super(inSelectedCells);
  }

  /**
   * Override the run command
   * @return String - error if we get in to it
   */
  @Override
  public String getLabel(){
    // Items that are not Cells are ignored, as are pruned cells.
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Object obj = iter.next();
      if (obj instanceof LayeringCell) {
        LayeringCell cell  = (LayeringCell)obj;
        // We don't append labels to pruned cells
        if (cell.isValid())
          continue;

        // An existing root label gets a comma and the new label; otherwise the cell's label value
        // is copied as is, so two cells A and B give "A,B".
        if (getEvaluation().getRootCell().hasPattern()) {
          String oldLabel = getEvaluation().getRootCell().getPattern().toString();
          getEvaluation().getRootCell().setPatternText(oldLabel + "," + cell.getPattern());
        }
        else {
          getEvaluation().getRootCell().setPattern(cell.getPattern());
        }
        // Appended cells are handed to skipCell so the base op treats them as consumed;
        // EmptyCellOp overrides this to keep cells.
        deleteCell(cell);
      }
    }
     return null;
  }
}
