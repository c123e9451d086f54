/*
 * Removes a selection of cells and overrides from one diagram. The constructor sorts the items and
 * ties them to a diagram, and getLabel hands each item in order to deleteCell or deleteOverride,
 * which subclasses replace to change what deletion means. The first cell in the selection is
 * reported as the owner.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.RuntimeEdge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LayeringOp extends EditContext {

  protected final List items = new ArrayList();

  protected final Diagram model;
  
  private LayeringCell first = null;

  public LayeringOp(Diagram model) {
    this.model = model;
  }

  public LayeringOp(Collection items) {

    Diagram m = null;

    if (items != null) {

      Iterator it = items.iterator();

      while (it.hasNext()) {

        // A cell or override yields its diagram and anything else yields null; once a diagram is
        // known, a later null also differs from it and throws.
        Diagram next = addItem(it.next());

        if (m == null) {
          m = next;
        }
        else if (m != next) {
          throw new IllegalArgumentException("Delete op cannot span multiple models");
        }
      }

    }

    this.model = m;

  }

  protected Diagram addItem(Object item) {
    if (item instanceof LayeringCell) {
      LayeringCell cell = ((LayeringCell) item);
      items.add(cell);
      // Only the first cell is kept, so later cells never change the owner.
      if(first==null) first = cell;
      return cell.getRow().getGrid().getDiagram();
    }
    else if (item instanceof Override) {
      Override override = (Override) item;
      items.add(override);
      return override.getSource2().getRow().getGrid().getDiagram();
    }
    else {
      items.add(item);
      return null;
    }
  }

  @java.lang.Override
  public boolean isValid() {
    return true;
  }

  @java.lang.Override
  public LayeringItem getOwner() {
    return getFirst();
  }

  public LayeringCell getFirst(){
    return first;
  }
  
  /**
   * Refuses an empty selection and any selection holding a synthetic runtime edge, matching
   * deleteOverride's refusal to remove those.
   */
  public boolean isDeletable() {

    if (items != null && items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {

        LayeringItem next = (LayeringItem) items.get(i);

        if (next instanceof RuntimeEdge) {
          if (((RuntimeEdge) next).isSynthetic()) {
            return false;
          }
        }

      }

      return true;

    }
    else {
      return false;
    }

  }

  @java.lang.Override
  public Diagram getEvaluation() {
    return model;
  }

  @java.lang.Override
  public String getLabel() {

    // Items run in selection order, and anything that is not a cell is treated as an override.
    for (int i = 0; i < items.size(); i++) {

      Object next = items.get(i);

      if (next instanceof LayeringCell) {
        deleteCell((LayeringCell) next);
      }
      else {
        deleteOverride((Override) next);
      }

    }

    return null;

  }

  protected void deleteCell(LayeringCell cell) {

    // Only cells with a sub grid scan the whole diagram for incoming links; other cells lose just
    // their own links below.
    if (cell.hasSubGrid()) {
      try {
        // remove any directives on other cells that point at this cell
        for (LayeringCell c : cell.getRow().getGrid().getDiagram().collectCells(true)) {

          if (c == cell) {
            continue;
          }

          Override temp = c.getLink(cell);

          if (temp != null){
            c.removeLink(temp);
          }
        }
      }
      catch (NullPointerException _bug) {
        // skip the remaining cells rather than let the failure propagate
      }

    }

    cell.clearLinks();

    // detached, and its row dropped when this was the row's last cell
    Row row = cell.getRow();
    row.removeCell(cell);
    if (row.getCellCount() == 0)
      row.getGrid().removeRow(row);

  }

  protected void deleteOverride(Override override) {

    if (override instanceof RuntimeEdge && ((RuntimeEdge) override).isSynthetic()) {
      return; // make sure synthetic arcs can't be removed like this
    }

    // The override is removed through its source cell, which holds it.
    override.getSource2().removeLink(override);

  }

}
