package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Description: The AppendParentLabelOp labels the cell above each selected cell
 * with the label of that cell.</p>
 */
public class AppendParentLabelOp extends LayeringOp {

  /**
   * Call the super class with the selected cells.
   * @param inSelectedCells Collection
   */
  public AppendParentLabelOp(Collection inSelectedCells) {
    super(inSelectedCells);
  }

  /**
   * Override the run command
   * @return String - error if we get in to it
   */
  @Override
  public String getLabel () {
    for (Iterator iter = items.iterator (); iter.hasNext ();) {
      Object obj = iter.next();
      if (obj instanceof LayeringCell) {
        LayeringCell cell = (LayeringCell) obj;
        // Cells without a parent are skipped like pruned ones, since there is no label to extend.
        LayeringCell parent = cell.getParentCell();

        // We don't append labels to pruned cells or if there is no parent
        if (cell.isValid() || parent == null)
          continue;

          String sParentLabel = null;
            // get the parent label
            if ( parent.getPattern () != null) {
                sParentLabel = parent.getPattern ().toString();
            }
            // append the label
            if (sParentLabel != null && sParentLabel.trim().length() > 0)
            {
              parent.setPatternText(sParentLabel + "," + cell.getPattern());
            }
            else
            {
              parent.setPattern (cell.getPattern());
            }

        // The cell is consumed only after its label reached the parent.
        deleteCell(cell);
      }
    }
    return null;

  }

}
