package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * General operation for deleting cells and dependencies.
 * 
 */
public class DeleteOp extends LayeringNode {

  protected final List items = new ArrayList();
  protected final Diagram model;
  /**
   * Set once, to the first cell handed to resolveModel; links never set it.
   */
  private LayeringCell firstCell = null;

  /** Construct a new delete op with the sources as items to be deleted. */
  public DeleteOp(LayeringCell source) {
    // Registers the cell as the single item and takes its model.
    model = resolveModel(source);
  }

  /** Construct a new delete op with the sources as items to be deleted. */
  public DeleteOp(Override dep) {
    model = resolveModel(dep);
  }

  /** Construct a new delete op with the sources as items to be deleted. */
  public DeleteOp(Collection sources) {

    //collect up the items
    Diagram m = null;
    if(sources != null) {
      for(Iterator i = sources.iterator(); i.hasNext(); ) {
        Object o = i.next();
        // resolveModel also records the item, so items keeps the input order and duplicates are
        // deleted twice.
        Diagram m2 = resolveModel(o);
        // Every item must come from the same model; an empty or null collection leaves the model
        // null.
        if(m == null)
          m = m2;
        else if(m != m2)
          throw new IllegalArgumentException("Delete op cannot span multiple models");
      }
    }
    model = m;
  }

  private Diagram resolveModel(Object o) {
    Diagram m2;
    if(o instanceof LayeringCell) {
      LayeringCell c = (LayeringCell) o;
      items.add(c);

      if(firstCell == null)
        firstCell = c;

      m2 = c.getRow().getGrid().getDiagram();

    } else if(o instanceof Override) {
      Override d = (Override) o;
      items.add(d);
      m2 = d.getSource2().getRow().getGrid().getDiagram();
    } else
      throw new IllegalArgumentException("Operation not supported for item " + o);
    return m2;
  }

  /** There is always something to delete here. */
  public boolean isLeaf() {
    return true;
  }

  /** We return the first cell as the parent. */
  public LayeringItem getParent() { return getFirstCell(); }

  /** The first cell added to this op. */
  public LayeringCell getFirstCell() {return firstCell; }

  /** Returns true if there are items and none of them is a synthetic dependency. */
  public boolean canDelete() {
    if(items == null || items.size() == 0)
      return false;
    for(int i = 0; i < items.size(); i++) {
      LayeringItem c = (LayeringItem) items.get(i);
      // One synthetic dependency among the items blocks the whole delete.
      if(c instanceof AggregatedDependency) {
        if(((AggregatedDependency)c).isSynthetic())
          return false;
      }
    }
    return true;
  }

  /**
   * The model on which this action will operate.
   */
  public Diagram getRowSource() {
    return model;
  }


  public String getLabel() {
    for(Iterator i = items.iterator(); i.hasNext(); ) {
      Object o = i.next();
      // Items that are not cells were accepted as links during construction.
      if(o instanceof LayeringCell) {
        LayeringCell c = (LayeringCell) o;
        deleteCell(c);
      } else {
        Override d = (Override) o;
        deleteDependency(d);
      }
    }
    return null;
  }

  protected void deleteCell(LayeringCell c) {
    //delete any links pointing to the cell
    for(Iterator j = c.getRow().getGrid().getDiagram().collectCells(true).iterator(); j.hasNext(); ) {
      LayeringCell c2 = (LayeringCell) j.next();
      if(c2 == c)
        continue;
      Override d = c2.getLink(c);
      if(d != null)
        c2.removeLink(d);
    }

    //delete links from the cell
    c.clearLinks();

    // The row is taken before the removal, so an emptied row can still be found and dropped.
    Row r = c.getRow();
    r.removeCell(c);

    //if the container row is empty now, delete that too
    if(r.getCellCount() == 0)
      r.getGrid().removeRow(r);

  }


  protected void deleteDependency(Override d) {
    //synthetic dependencies are not deleted
    if(d instanceof AggregatedDependency && ((AggregatedDependency)d).isSynthetic())
      return;

    d.getSource2().removeLink(d);
  }

}
