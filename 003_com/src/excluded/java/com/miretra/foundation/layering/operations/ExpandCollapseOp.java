package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.PatternFilter;
import com.miretra.foundation.layering.PatternProvider;

import java.util.Collection;
import java.util.HashMap;

/**
 * base for operations that expand or collapse cells
 */
public abstract class ExpandCollapseOp extends AbstractLayer {

  public static String EMPTY = "";

  public static String EXPAND = "Expand";

  public static String PHYSICAL_EXPAND = "Physically expand";

  public static String COLLAPSE = "Collapse";

  /**
   * Used as a set, so duplicate cells collapse to one entry.
   */
  protected final HashMap cellMap = new HashMap();

  protected Cell firstCell = null;

  protected final Grid model;

  public ExpandCollapseOp(Collection cells) {

    this(cells.toArray());

  }

  /**
   * The model comes from the last cell, and cells from different models are not rejected.
   * firstCell is the first Cell in array order. Non-cell entries are ignored.
   */
  public ExpandCollapseOp(Object[] cells) {

    Grid m = null;

    if (cells != null) {
      for (int i = 0; i < cells.length; i++) {
        Object o = cells[i];

        if (o instanceof Cell) {
          Cell c = (Cell) o;
          m = c.getRow().getGrid().getModel();
          cellMap.put(c, c);
          if (firstCell == null) {
            firstCell = c;
          }
        }
      }
    }

    this.model = m;
  }

  public static String describe(Cell uc, PatternProvider rd) {
    return describe(uc, rd, false);
  }

  /**
   * An expanded cell with a sub-grid gives COLLAPSE. A collapsed cell with one gives EXPAND.
   * Either state without a sub-grid gives PHYSICAL_EXPAND. A null cell gives EMPTY.
   */
  public static String describe(Cell uc, PatternProvider rd,
      boolean candidatesOnly) {
    String s = EMPTY;

    if (uc != null && uc.isExpanded() && !uc.hasSubGrid()) {
      s = PHYSICAL_EXPAND;
    } else if (uc != null && !uc.isExpanded() && uc.hasSubGrid()) {
      s = EXPAND;
    } else if (uc != null && uc.isExpanded() && uc.hasSubGrid()) {
      s = COLLAPSE;
    } else if (uc != null && !uc.isExpanded() && !uc.hasSubGrid()) {
      s = PHYSICAL_EXPAND;
    }

    // Physical expand is hidden when the type is null or "bundle" and the model can remove the
    // grid. It is also hidden for a single child with an empty pattern, unless candidatesOnly.
    if (rd != null && PHYSICAL_EXPAND.equals(s)) {
      String type = rd.getTypeFor(uc.getPattern());

      if ((type == null || type.equals("bundle"))
          && uc.getModel().canRemoveGrid()) {
        s = EMPTY;
      } else {
        if (uc.getChildCount() == 1 && !candidatesOnly) {

          // A failure reading the child's pattern, such as a child that is not a PatternFilter, is
          // printed and the label is kept.
          try {
            int size = ((PatternFilter) uc.getChild(0)).getPattern().size();

            if (size == 0) {
              return EMPTY;
            }
          } catch (Exception ex) {
            System.err
                .println("Minor error in OpExandCollapseCells. Stack trace follows");
            ex.printStackTrace();
          }
        }
      }
    }
    return s;
  }

  @Override
  public Grid getModel() {
    return model;
  }

  @Override
  public LayeringElement getOwner() {
    return this.getFirstCell();
  }

  @Override
  public boolean isReady() {
    return true;
  }

  public boolean requiresLocalRoot() {
    return false;
  }

  public Cell getFirstCell() {
    return firstCell;
  }

}
