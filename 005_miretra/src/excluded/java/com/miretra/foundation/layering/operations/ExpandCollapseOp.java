/*
 * Base for operations on a selection of layering cells. The constructors keep each Cell item in
 * cellMap, remember the first as firstCell and skip other items. expandCollapseMode picks a menu
 * label from a cell's expanded flag and grid, then may blank a physical-expand label based on the
 * cell's pattern type and child filter.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.PatternFilter;
import com.miretra.foundation.layering.TypeResolver;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;
import java.util.HashMap;

public abstract class ExpandCollapseOp extends LayerAction {

  public static String noLabel = "";
  public static String expandLabel = "Expand";
  public static String physicalExpandLabel = "Physically expand";
  public static String collapseLabel = "Collapse";

  protected final HashMap cellMap = new HashMap();

  protected Cell firstCell = null;

  protected final Container2 model;

  public ExpandCollapseOp(Collection items) {
    this(items.toArray());
  }

  public ExpandCollapseOp(Object[] items) {
    Container2 model = null;

    if (items != null) {
      for (int i = 0; i < items.length; i++) {
        Object o = items[i];
        if (o instanceof Cell) {
          Cell cell = (Cell) o;
          // The model is overwritten by each Cell, so it ends as the last cell's model; with no
          // cells or null items, model and firstCell stay null.
          model = cell.getRow().getHierarchy().getModel();

          cellMap.put(cell, cell);

          if (firstCell == null)
            firstCell = cell;
        }

      }
    }

    this.model = model;
  }

  public static String expandCollapseMode(Cell cell, TypeResolver types) {
    return expandCollapseMode(cell, types, false);
  }

  public static String expandCollapseMode(Cell cell, TypeResolver types, boolean withChildren) {
    String mode = noLabel;
    // Over expanded and hasGrid, expanded without a grid or neither gives physical expand, a grid
    // while collapsed gives expand, and both give collapse; only a null cell keeps noLabel.
    if (cell != null && cell.isExpanded() && !cell.hasGrid())
      mode = physicalExpandLabel;
    else if (cell != null && !cell.isExpanded() && cell.hasGrid())
      mode = expandLabel;
    else if (cell != null && cell.isExpanded() && cell.hasGrid())
      mode = collapseLabel;
    else if (cell != null && !cell.isExpanded() && !cell.hasGrid())
      mode = physicalExpandLabel;

    if (types != null && physicalExpandLabel.equals(mode)) {

      String type = types.getTypeFor(cell.getPattern());
      // Since && binds tighter than ||, this reads (type non-null and not "bundle") or the model
      // is not strict, so a non-strict model passes whatever the type.
      if (type != null && !type.equals("bundle") || !cell.getModel2().isStrict()) {
        if (cell.getChildCount() == 1 && !withChildren) {
          // a single child whose filter is empty is not offered for expansion
          try {
            // Any exception from the cast or the filter lookup is logged and the label is left as
            // it was.
            if (((PatternFilter) cell.getChild(0)).getFilter().count() == 0) {
              mode = noLabel;
            }
          } catch (Exception ex) {
            HeadwayLogger.info("Minor error in OpExandCollapseCells. Stack trace follows");
            HeadwayLogger.logStackTrace(ex);
          }
        }
      } else {
        // untyped cells and bundles are not offered for expansion
        mode = noLabel;
      }
    }

    return mode;
  }

  @Override
  public Container2 getModel() {
    return model;
  }
  
  @Override
  public Component2 getParent() {
    return getFirstCell();
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  public boolean expandsCells() {
    return false;
  }

  public Cell getFirstCell() {
    return firstCell;
  }

}
