/*
 * Base for operations that expand or collapse cells. The constructor gathers the cells into
 * cellMap and picks the first cell and a model. describe derives a label for a cell from its
 * expanded flag and whether it has a sub-grid. The first cell also serves as the parent, and the
 * model as the row source.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.PatternFilter;
import com.miretra.foundation.layering.PatternRenderer;

import java.util.Collection;
import java.util.HashMap;

/**
 * base for operations that expand or collapse cells
 */
public abstract class ExpandCollapseOp extends LayeringNode {

  public static String EMPTY = "";

  public static String EXPAND = "Expand";

  public static String PHYSICAL_EXPAND = "Physically expand";

  public static String COLLAPSE = "Collapse";

  /**
   * Each collected cell maps to itself, so a cell given twice is kept once.
   */
  protected final HashMap cellMap = new HashMap();

  protected LayeringCell firstCell = null;

  protected final Diagram model;

  public ExpandCollapseOp(Collection cells) {

    this(cells.toArray());

  }

  /**
   * The model comes from the last cell, and cells from different models are not rejected.
   * firstCell is the first LayeringCell in array order. Non-cell entries are ignored.
   */
  public ExpandCollapseOp(Object[] cells) {

    Diagram m = null;

    if (cells != null) {
      for (int i = 0; i < cells.length; i++) {
        Object o = cells[i];

        if (o instanceof LayeringCell) {
          LayeringCell c = (LayeringCell) o;
          m = c.getRow().getGrid().getDiagram();
          cellMap.put(c, c);
          if (firstCell == null) {
            firstCell = c;
          }
        }
      }
    }

    this.model = m;
  }

  public static String describe(LayeringCell uc, PatternRenderer rd) {
    return describe(uc, rd, false);
  }

  public static String describe(LayeringCell uc, PatternRenderer rd,
      boolean candidatesOnly) {
    String s = EMPTY;

    // The four cases cover every state of a non-null cell. A null cell keeps the empty label, so
    // the renderer branch below never dereferences it.
    if (uc != null && uc.isExpanded() && !uc.hasSubGrid()) {
      s = PHYSICAL_EXPAND;
    } else if (uc != null && !uc.isExpanded() && uc.hasSubGrid()) {
      s = EXPAND;
    } else if (uc != null && uc.isExpanded() && uc.hasSubGrid()) {
      s = COLLAPSE;
    } else if (uc != null && !uc.isExpanded() && !uc.hasSubGrid()) {
      s = PHYSICAL_EXPAND;
    }

    if (rd != null && PHYSICAL_EXPAND.equals(s)) {
      String type = rd.describePattern(uc.getPattern());

      // A physical expand is hidden when the layering is editable and the renderer reports the
      // pattern's type as null or "bundle".
      if ((type == null || type.equals("bundle"))
          && uc.getLayering().isEditable()) {
        s = EMPTY;
      } else {
        // With exactly one filter, and unless only candidates are requested, a matcher with zero
        // tokens also hides the label. If reading the matcher fails, the error is printed and the
        // label is kept.
        if (uc.getFilterCount() == 1 && !candidatesOnly) {

          try {
            int size = ((PatternFilter) uc.getFilter(0)).getMatcher().tokenCount();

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
  public Diagram getRowSource() {
    return model;
  }

  @Override
  public LayeringItem getParent() {
    return this.getFirstCell();
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  /**
   * Returns false by default. Subclasses that need a local root override it.
   */
  public boolean requiresLocalRoot() {
    return false;
  }

  public LayeringCell getFirstCell() {
    return firstCell;
  }

}
