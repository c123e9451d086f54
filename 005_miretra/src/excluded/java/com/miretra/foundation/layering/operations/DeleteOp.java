package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.Violation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * General operation for deleting cells and dependencies.
 * 
 */
public class DeleteOp extends LayerAction {

  protected final List items = new ArrayList();
  protected final Container2 model2;
  /**
   * Set once, to the first cell handed to resolveModel; links never set it.
   */
  private Cell firstCell = null;

  /** Construct a new delete op with the sources as items to be deleted. */
  public DeleteOp(Cell source) {
    // Registers the cell as the single item and takes its model.
    model2 = resolveModel(source);
  }

  /** Construct a new delete op with the sources as items to be deleted. */
  public DeleteOp(Link dep) {
    model2 = resolveModel(dep);
  }

  /** Construct a new delete op with the sources as items to be deleted. */
  public DeleteOp(Collection sources) {

    //collect up the items
    Container2 m = null;
    if(sources != null) {
      for(Iterator i = sources.iterator(); i.hasNext(); ) {
        Object o = i.next();
        // resolveModel also records the item, so items keeps the input order and duplicates are
        // deleted twice.
        Container2 m2 = resolveModel(o);
        // Every item must come from the same model; an empty or null collection leaves the model
        // null.
        if(m == null)
          m = m2;
        else if(m != m2)
          throw new IllegalArgumentException("Delete op cannot span multiple models");
      }
    }
    model2 = m;
  }

  private Container2 resolveModel(Object o) {
    Container2 m2;
    if(o instanceof Cell) {
      Cell c = (Cell) o;
      items.add(c);

      if(firstCell == null)
        firstCell = c;

      m2 = c.getRow().getHierarchy().getModel();

    } else if(o instanceof Link) {
      Link d = (Link) o;
      items.add(d);
      m2 = d.getCell().getRow().getHierarchy().getModel();
    } else
      throw new IllegalArgumentException("Operation not supported for item " + o);
    return m2;
  }

  /** There is always something to delete here. */
  public boolean isApplicable() {
    return true;
  }

  /** We return the first cell as the parent. */
  public Component2 getParent() { return getFirstCell(); }

  /** The first cell added to this op. */
  public Cell getFirstCell() {return firstCell; }

  /** Returns true if there are items and none of them is a fixed violation. */
  public boolean canDelete() {
    if(items == null || items.size() == 0)
      return false;
    for(int i = 0; i < items.size(); i++) {
      Component2 c = (Component2) items.get(i);
      // One fixed violation among the items blocks the whole delete.
      if(c instanceof Violation) {
        if(((Violation)c).isFixed())
          return false;
      }
    }
    return true;
  }

  /**
   * The model on which this action will operate.
   */
  public Container2 getModel() {
    return model2;
  }


  public void execute() {
    for(Iterator i = items.iterator(); i.hasNext(); ) {
      Object o = i.next();
      // Items that are not cells were accepted as links during construction.
      if(o instanceof Cell) {
        Cell c = (Cell) o;
        deleteCell(c);
      } else {
        Link d = (Link) o;
        deleteDependency(d);
      }
    }
  }

  protected void deleteCell(Cell c) {
    //delete any links pointing to the cell
    for(Iterator j = c.getRow().getHierarchy().getModel().getCells(true).iterator(); j.hasNext(); ) {
      Cell c2 = (Cell) j.next();
      if(c2 == c)
        continue;
      Link d = c2.findLink(c);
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
      r.getHierarchy().removeRow(r);

  }


  protected void deleteDependency(Link d) {
    //fixed violations are not deleted
    if(d instanceof Violation && ((Violation)d).isFixed())
      return;

    d.getCell().removeLink(d);
  }

}
