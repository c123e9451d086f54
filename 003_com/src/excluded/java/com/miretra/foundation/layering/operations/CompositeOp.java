/*
 * Recreates dependency links between source and target cells for a batch of items that all belong
 * to one model. The constructor sorts the items. Synthetic DependencyLinks and Overrides are
 * queued as Pending entries together with the allowed flag to apply, plain cells only supply their
 * model, and anything else is rejected. update then creates one link for each queued entry, and
 * the last link created becomes the result, whose source cell is the owner.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.DependencyLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Operation that recreates dependencies between the source and target cells
 * of the given dependencies and synthetic links
 * 
 */
public class CompositeOp extends AbstractLayer {

  /**
   * a dependency to recreate, with the allowed flag to give it
   */
  class Pending {
    com.miretra.foundation.layering.Override diagram = null;
    boolean expand = true;

    public Pending(com.miretra.foundation.layering.Override diagram, boolean expand) {
      this.diagram = diagram;
      this.expand = expand;
    }
  }

  /**
   * resolveModel fills this list during construction and update reads it. Field initializers run
   * before the constructor body, so the list already exists when the first item is resolved.
   */
  protected final List pending = new ArrayList();

  protected final Grid model;

  private com.miretra.foundation.layering.Override result = null;
  private boolean expand = true;

  /**
   * Creates a compound operation for the given items, which must all belong
   * to the same model
   * 
   * @param items
   */
  public CompositeOp(Collection items) {

    Grid m = null;

    Iterator it = items.iterator();

    while (it.hasNext()) {
      Object o = it.next();
      Grid candidate = resolveModel(o);
      // Every item must resolve to the same Grid instance. An empty collection leaves the model
      // null.
      if (m == null) {
        m = candidate;
      } else if (m != candidate) {
        throw new IllegalArgumentException("op cannot span multiple models");
      }
    }

    this.model = m;

  }

  private Grid resolveModel(Object o) {
    Grid m;
    // This branch is tested before the Override branch because a DependencyLink is also passed
    // where an Override is expected. As a result, a non-synthetic link only supplies its model and
    // is never queued.
    if (o instanceof DependencyLink) {
      DependencyLink ld = (DependencyLink) o;
      if (ld.isSynthetic()) {
        // A synthetic link with at least one violation is recreated as allowed.
        pending.add(new Pending(ld, ld.countViolations() > 0));
      }
      m = ld.getSource().getRow().getGrid().getModel();
    } else if (o instanceof com.miretra.foundation.layering.Override) {
      com.miretra.foundation.layering.Override duf = (com.miretra.foundation.layering.Override) o;
      // The allowed state is inverted: an allowed override is recreated as not allowed, and the
      // reverse.
      pending.add(new Pending(duf, !duf.isAllowed()));
      m = duf.getSource().getRow().getGrid().getModel();
    } else if (o instanceof Cell) {
      Cell uc = (Cell) o;
      m = uc.getRow().getGrid().getModel();
    } else {
      throw new IllegalArgumentException("Operation not supported for item " + o);
    }
    return m;
  }

  public com.miretra.foundation.layering.Override getResult() {
    return result;
  }

  public Cell getResultCell() {
    if (result != null) {
      return result.getSource();
    } else {
      return null;
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public LayeringElement getOwner() {
    return getResultCell();
  }

  public boolean hasExpandable() {
    boolean ret = false;
    for (int i = 0; pending != null && i < pending.size(); i++) {
      Pending pe = (Pending) pending.get(i);
      if (pe.diagram instanceof DependencyLink) {
        if (((DependencyLink) pe.diagram).isSynthetic()) {
          ret = true;
          break;
        }
      }
    }
    return ret;
  }

  @Override
  public Grid getModel() {
    return model;
  }

  @Override
  public void update() {
    for (int i = 0; pending != null && i < pending.size(); i++) {
      Pending pe = (Pending) pending.get(i);
      // result is overwritten for each entry, so after update it holds the link for the last
      // queued item. It stays null if nothing was queued.
      result = pe.diagram.getSource().createLink(pe.diagram.getTarget());
      result.allowed = pe.expand;
    }
  }
}
