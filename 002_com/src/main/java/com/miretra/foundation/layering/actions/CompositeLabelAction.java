/*
 * For each invalid cell in the collection that has a sub-grid, it folds the patterns of the
 * sub-grid cells into the cell's own pattern text, then clears the sub-grid. Items that are not
 * LayeringCells, valid cells and cells without a sub-grid are left untouched.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

public class CompositeLabelAction extends OpSetParentLabel {
  public CompositeLabelAction(Collection items) {
    super(items);
  }

  @Override
  public String getLabel() {
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Object item = iter.next();
      if (item instanceof LayeringCell) {
        LayeringCell lc = (LayeringCell) item;
        if (!lc.isValid() && lc.hasSubGrid()) {
          // With pattern "core" and sub-cells with patterns "a" and "b", the text becomes
          // "core,a,b". A null or blank pattern gives just "a,b".
          String name = lc.getPattern() != null ? lc.getPattern().toString() : null;
          if (name != null && name.trim().length() > 0) {
            name = name + "," + joinLabels(lc.getSubGrid());
            lc.setPatternText(name);
          }
          else {
            lc.setPatternText(joinLabels(lc.getSubGrid()));
          }
          // The sub-grid is cleared only after joinLabels has read it.
          lc.clearSubGrid();
        }
      }
    }
    return null;
  }

  /**
   * Sub-cells with a null pattern are skipped and leave no empty entry; a grid with no patterned
   * cells yields "".
   */
  private String joinLabels(Grid g) {
    StringBuffer sb = new StringBuffer();
    boolean isEntered = false;
    for (LayeringCell lc : g.getCells()) {
      if (lc.getPattern() != null) {
        if (isEntered) {
          sb.append(",");
        }
        else {
          isEntered = true;
        }
        sb.append(lc.getPattern());
      }
    }
    return sb.toString();
  }
}
