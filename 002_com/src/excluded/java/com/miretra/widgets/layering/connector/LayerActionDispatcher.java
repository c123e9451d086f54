/*
 * Turns the expand or collapse label on a row or a layer label into an expand or collapse
 * operation, which is then applied to the operation's own diagram model. A row or label carrying
 * the collapse label ends in OpCollapseCells, and one carrying the expand label ends in
 * OpExpandCells. The physical-expand label reaches expandFromPhysical, which throws. Any other
 * label does nothing.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.actions.OpCollapseCells;
import com.miretra.foundation.layering.actions.OpExpandCells;
import com.miretra.foundation.layering.actions.OpExpandCollapseBase;

import java.util.List;

public class LayerActionDispatcher
{
  final LayerFormatter layerModel;
  final boolean flipped;

  public LayerActionDispatcher(LayerFormatter lm, boolean f)
  {
    layerModel = lm;
    flipped = f;
  }
  
  /**
   * The label kind is compared with equals, so a null kind throws NullPointerException.
   */
  public void dispatch(RowNode row, boolean updatesEnabled)
  {
    if (row.label.kind.equals(OpExpandCollapseBase.collapseLabel))
      expand(row, updatesEnabled);
    else if (row.label.kind.equals(OpExpandCollapseBase.expandLabel))
      collapse(row, updatesEnabled);
    else if (row.label.kind.equals(OpExpandCollapseBase.physicalExpandLabel))
      expandFromPhysical(row, updatesEnabled);
  }
  
  /**
   * Same choice as dispatch, but the two label cases act on every cell in cellList, while the
   * physical case still uses only the row.
   */
  public void dispatchWithList(RowNode row, boolean updatesEnabled, List<LayeringCell> cellList)
  {
    if (row.label.kind.equals(OpExpandCollapseBase.collapseLabel))
      expandAll(cellList, updatesEnabled);
    else if (row.label.kind.equals(OpExpandCollapseBase.expandLabel))
      collapseAll(cellList, updatesEnabled);
    else if (row.label.kind.equals(OpExpandCollapseBase.physicalExpandLabel))
      expandFromPhysical(row, updatesEnabled);
  }

  /**
   * Same choice, keyed on the label's relationText and acting on the label's cell.
   */
  public void dispatchLayer(LayerLabel label, boolean updatesEnabled)
  {
    if (label.relationText.equals(OpExpandCollapseBase.collapseLabel))
      expand(label.cell, updatesEnabled);
    else if (label.relationText.equals(OpExpandCollapseBase.expandLabel))
      collapse(label.cell, updatesEnabled);
    else if (label.relationText.equals(OpExpandCollapseBase.physicalExpandLabel))
      expandFromPhysical(label.cell, updatesEnabled);
  }
  
  protected void expand(RowNode row, boolean updatesEnabled)
  {
    // The operation supplies its own diagram, whose model applies it.
    OpExpandCollapseBase exp = new OpCollapseCells(row.layer);
    exp.getDiagram().getModel().apply(exp);
  }
  
  protected void expandAll(List<LayeringCell> cellList, boolean updatesEnabled)
  {
    OpExpandCollapseBase exp = new OpCollapseCells(cellList);
    exp.getDiagram().getModel().apply(exp);
  }

  protected void collapse(RowNode row, boolean updatesEnabled)
  {
    OpExpandCollapseBase exp = new OpExpandCells(row.layer);
    exp.getDiagram().getModel().apply(exp);
  }
  
  protected void collapseAll(List<LayeringCell> cellList, boolean updatesEnabled)
  {
    OpExpandCollapseBase exp = new OpExpandCells(cellList);
    exp.getDiagram().getModel().apply(exp);
  }
  
  /**
   * Throws RuntimeException, so the physical-expand label fails unless a subclass overrides this.
   */
  protected void expandFromPhysical(RowNode row, boolean updatesEnabled)
  {
    throw new RuntimeException("EXPAND_FROM_PHYSICAL implemented at a higher level");
  }
}
