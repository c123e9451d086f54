/*
 * Re-creates overrides for a selection within one diagram. The constructor queues a
 * PendingOverride for each synthetic edge and each override, and getLabel then links each queued
 * source to its target with the queued allowed flag. Cells in the selection only help fix the
 * diagram. The last link created is reported through sourceCell and getOwner, which stay null
 * until getLabel runs or when nothing was queued.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.RuntimeEdge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CreateOverrideOp extends EditContext {

  protected final List pending = new ArrayList();

  protected final Diagram model;

  public CreateOverrideOp(Collection items) {

    Diagram m = null;

    Iterator it = items.iterator();

    while (it.hasNext()) {

      Diagram next = registerItem(it.next());

      if (m == null) {
        m = next;
      }
      else if (m != next) {
        throw new IllegalArgumentException("op cannot span multiple models");
      }
    }

    this.model = m;

  }

  private Diagram registerItem(Object item) {

    if (item instanceof RuntimeEdge) {

      RuntimeEdge edge = (RuntimeEdge) item;

      if (edge.isSynthetic()) {
        // A synthetic edge's copy is enabled only when the edge has violations; non-synthetic
        // edges are not queued but still count toward the diagram.
        pending.add(new PendingOverride(this, edge, edge.getViolationCount() > 0));
      }

      return edge.getSource2().getRow().getGrid().getDiagram();

    }
    else if (item instanceof Override) {
      Override next = (Override) item;
      // The copy gets the opposite allowed state, so an allowed override yields a disallowed link.
      pending.add(new PendingOverride(this, next, !next.isAllowed()));
      return next.getSource2().getRow().getGrid().getDiagram();
    }
    else if (item instanceof LayeringCell) {
      return ((LayeringCell) item).getRow().getGrid().getDiagram();
    }
    else {
      throw new IllegalArgumentException("Operation not supported for item " + item);
    }

  }

  public LayeringCell sourceCell() {
    if (lastOverride != null) {
      return lastOverride.getSource2();
    }
    else {
      return null;
    }
  }

  @java.lang.Override
  public boolean isValid() {
    return true;
  }

  @java.lang.Override
  public LayeringItem getOwner() {
    return sourceCell();
  }

  @java.lang.Override
  public Diagram getEvaluation() {
    return model;
  }

  private Override lastOverride = null;

  @java.lang.Override
  public String getLabel() {

    for (int i = 0; pending != null && i < pending.size(); i++) {

      PendingOverride ov = (PendingOverride) pending.get(i);

      lastOverride = ov.override.getSource2().linkTo(ov.override.getTarget());
      lastOverride.allowed = ov.enabled;

    }

    return null;
  }

}
