/*
 * Moves a set of cells from one grid into the sub-grid of a new wrapper cell, then puts the
 * wrapper where the moved cells started. The constructor indexes the cells and rejects cells from
 * different grids or models. update checks validate, creates the wrapper and moves the selected
 * cells row by row from the top. placeWrapper then positions the wrapper and refreshes and cleans
 * the model, and the wrapper serves as the owner.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.OverrideCleaner;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.runtime.LSRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * clusters a set of cells into a single nesting unit
 * 
 */
public class WrapCellsOp extends AbstractLayer {

  /**
   * Maps each selected cell to itself, so a cell given twice is kept once and membership is a map
   * lookup.
   */
  protected final HashMap cellIndex = new HashMap();
  protected final Grid model;
  protected final Table grid;

  private Cell wrapper = null;

  public WrapCellsOp(Collection cells) {
    this(cells.toArray());
  }

  public WrapCellsOp(Object[] cells) {

    Table sg = null;
    Grid m = null;

    if (cells != null) {
      for (int i = 0; i < cells.length; i++) {
        Object o = cells[i];

        if (o instanceof Cell) {
          Cell c = (Cell) o;
          cellIndex.put(c, c);

          if (sg == null) {
            sg = c.getRow().getGrid();
          } else if (sg != c.getRow().getGrid()) {
            throw new IllegalArgumentException(
                "Only cells on the same grid can be wrapped");
          }

          if (m == null) {
            m = c.getRow().getGrid().getModel();
          } else if (m != c.getRow().getGrid().getModel()) {
            throw new IllegalArgumentException(
                "Only cells in the same model can be wrapped");
          }

        }
      }
    }

    this.grid = sg;
    this.model = m;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public LayeringElement getOwner() {
    return getWrapper();
  }

  /**
   * Returns null when every indexed cell shares one grid and one model, and a message otherwise.
   * update stops silently on any message and leaves the wrapper null.
   */
  public String validate() {

    if(cellIndex!=null && cellIndex.size()>0) {
      Table sg = null;
      Grid m = null;
      for (Iterator it = cellIndex.values().iterator(); it.hasNext();) {
        Object o = (Object) it.next();
        if (o instanceof Cell) {
          Cell c = (Cell) o;
          
          if (sg == null) {
            sg = c.getRow().getGrid();
          } else if (sg != c.getRow().getGrid()) {
            return "Only cells on the same grid can be wrapped";
          }

          if (m == null) {
            m = c.getRow().getGrid().getModel();
          } else if (m != c.getRow().getGrid().getModel()) {
            return "Only cells in the same model can be wrapped";
          }        
          
        } else {
          return "Only cells can be wrapped";
        }
      }
    } else {
      return "No cells to wrap";
    }
    
    return null;
    
  }
  
  @Override
  public Grid getModel() {
    return model;
  }

  public Cell getWrapper() {
    return wrapper;
  }

  @Override
  public void update() {

    if (validate() != null) {
      return;
    }

    createWrapper();

    // ri and ci record the row index and in-row position of the first moved cell. dirty records
    // whether that first row was taken whole (0) or only in part (1).
    int ri = -1;
    int ci = -1;
    int dirty = -1;

    HashMap passed = new HashMap();

    // Each pass moves at least one cell that has not been moved yet, so the loop ends once every
    // indexed cell is in the wrapper.
    while (passed.size() < cellIndex.size()) {
      // get the top row that has a match
      LayerGroup2 top = null;
      for (Iterator it = cellIndex.values().iterator(); it.hasNext();) {
        Cell c = (Cell) it.next();
        if (passed.get(c) == null) {
          if (top == null) {
            top = c.getRow();
          } else {
            if (c.getRow().getIndex() < top.getIndex()) {
              top = c.getRow();
            }
          }
        }
      }

      if (top != null) {

        LayerGroup2 lr = wrapper.getSubGrid().addRow();

        // The row's cells are copied first because removing cells while indexing into the row
        // would shift the remaining cells.
        List cells = new ArrayList();
        for (int i = 0; i < top.getCellCount(); i++) {
          cells.add(top.getCell(i));
        }

        boolean complete = true;
        for (int i = 0; i < cells.size(); i++) {
          Cell uc = (Cell) cells.get(i);
          if (cellIndex.get(uc) != null) {
            if (ri == -1) {
              ri = top.getIndex();
            }
            if (ci == -1) {
              ci = uc.getIndexInRow();
            }
            top.removeCell(uc);
            lr.insertCell(lr.getCellCount(), uc);
            passed.put(uc, uc);
          } else {
            complete = false;
          }
        }

        if (dirty == -1) {
          if (complete) {
            dirty = 0;
          } else {
            dirty = 1;
          }
        }

        // Emptied rows are removed. Rows are handled from the top, so any row removed later lies
        // below the first row, and ri stays valid.
        if (top.getCellCount() == 0) {
          top.getGrid().removeRow(top);
        }
      }
    }

    placeWrapper(ri, ci, dirty);
  }

  private void createWrapper() {
    // The wrapper starts in a new row at the bottom of the grid, with no name and no pattern.
    wrapper = grid.addRow().addCell();
    wrapper.setName(null);
    wrapper.clearPattern();    
  }

  private void placeWrapper(int ri, int ci, int dirty) {

    if (ri > -1 && ci > -1) {

      LayerGroup2 oldRow = wrapper.getRow();
      oldRow.removeCell(wrapper);

      LayerGroup2 newRow = null;
      // If the first row was taken whole and removed, a new row is inserted at its index to hold
      // the wrapper alone. Otherwise the wrapper joins the remaining row at the first moved cell's
      // position. For example, row [a, X, b, Y] with X and Y selected gives ci 1 and ends as [a,
      // W, b].
      if (dirty == 0) {
        newRow = this.grid.insertRow(ri);
      } else {
        newRow = this.grid.getRow(ri);
      }
      newRow.insertCell(ci, wrapper);

      if (oldRow.getCellCount() == 0) {
        oldRow.getGrid().removeRow(oldRow);
      }
    }

    ArrayList cList = new ArrayList();
    if (getModel().getModel2() instanceof LSRuntime) {
      ((LSRuntime) getModel().getModel2()).refreshFor(getModel());
    }
    OverrideCleaner.cleanModel(getModel(), false, cList);

  }

}
