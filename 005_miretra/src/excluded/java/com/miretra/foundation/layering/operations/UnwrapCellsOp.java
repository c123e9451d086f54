package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.OverrideChecker;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.RuntimeModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnwrapCellsOp extends LayerAction {

  /**
   * Keyed by the cell itself, so a cell listed twice in the sources is unwrapped only once.
   */
  protected final HashMap wrappedCells = new HashMap();
  protected final Container2 model;

  /** Construct a new unwrap cells op with the sources as items in the given collection. */
  public UnwrapCellsOp(Collection sources) {
    this(sources.toArray());
  }

  /** Construct a new unwrap cells op with the sources as items in the given array. */
  public UnwrapCellsOp(Object[] sources) {

    //collect up the wrapped cells
    Container2 m = null;
    if(sources != null)
      for(int i = 0; i < sources.length; i++) {
        Object o = sources[i];
        if(!(o instanceof Cell))
          continue;
        Cell c = (Cell)o;
        if(!c.hasGrid())
          continue;
        // The model comes from the last wrapped cell seen; it stays null when no source is a cell
        // with a grid.
        m = c.getRow().getHierarchy().getModel();
        wrappedCells.put(c, c);
      }
    model = m;
  }


  /** There is always something to unwrap here. */
  public boolean isApplicable() {
    return true;
  }

  /** Returns null if OK, an error message if we cannot unwrap right now. */
  public String checkUnwrappable() {
    // An op built from null sources or from non-cells ends up here and reports nothing to unwrap
    // instead of failing.
    if(wrappedCells==null || wrappedCells.size()==0)
      return "No cells to unwrap";

    for(Iterator i = wrappedCells.values().iterator(); i.hasNext(); ) {
      Cell c = (Cell)i.next();
      if(!c.hasGrid())
        throw new IllegalArgumentException("Only a wrapped cell can be unwrapped");
    }
    return null;
  }

  /**
   * The model on which this action will operate.
   */
  public Container2 getModel() { return model; }


  public void execute() {

    if(checkUnwrappable()!=null)
      return;

    for(Iterator i = wrappedCells.values().iterator(); i.hasNext(); ) {
      Cell c = (Cell)i.next();

      Row r = c.getRow();
      int rowIndex = r.getIndex();
      int cellIndex = c.getRowIndex();

      //delete it
      r.removeCell(c);

      // Every cell in the map had a grid when it was collected, so this branch runs only if
      // removing the cell drops its grid.
      if(!c.hasGrid()) {

        //if the container row is empty now, delete that too
        if(r.getCellCount()==0)
          r.getHierarchy().removeRow(r);

      } else {

        Grid g = c.getGrid();

        //copy each row's cells up to the parent row
        for(int j=0; j<g.getRowCount(); j++) {
          Row r2 = g.getRow(j);

          // The first grid row is spliced into the parent row at the unwrapped cell's old
          // position; each later grid row gets a new parent-level row right after the previous
          // one.
          if(j==0)
            moveChildren(r2, r, cellIndex);
          else {
            // Pre-increment keeps the order: a grid of 3 rows under row 5 fills row 5 and then
            // inserts rows 6 and 7.
            Row r3 = r.getHierarchy().insertRow(++rowIndex);
            moveChildren(r2, r3, 0);
          }
        }
      }
    }

    //update the model
    ArrayList v = new ArrayList();
    
    // The refresh only happens when the runtime is a RuntimeModel; the problem check below runs
    // either way.
    if (getModel().getRuntime() instanceof RuntimeModel)
      ((RuntimeModel) getModel().getRuntime()).refreshModel(getModel());    
    
    OverrideChecker.collectModelProblems(getModel(), false, v);
  }

  private void moveChildren(Row from, Row to, int ix) {
    
    //cache the cells first, since moving them changes the source row

    //cache the cells in a list of detached cells
    List cellCache = new ArrayList();
    // The cells are copied out first because removing a cell from its row shifts the later
    // indices.
    for(int i=0; i<from.getCellCount(); i++){
      Cell c = from.getCell(i);
      cellCache.add(c);
    }

    //now move each cell into the destination row
    for(int i=0; i<cellCache.size(); i++){
      Cell c = (Cell)cellCache.get(i);
      c.getRow().removeCell(c);
      // The index advances so the moved cells keep their original left-to-right order.
      to.insertCell(ix++, c);
    }

  }

}
