/*
 * Unwraps cells that have sub-grids: each cell is taken out of its row and the cells of its
 * sub-grid take its place. The constructor keeps only Cells with a sub-grid, in a map keyed by the
 * cell itself, and takes the model from the last one found. update validates, then moves row 0 of
 * each sub-grid into the parent row at the cell's old position and each later sub-grid row into a
 * new row inserted below, keeping order; afterwards the runtime model is refreshed and overrides
 * are cleaned.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.NodeRef;
import com.miretra.foundation.layering.OverrideCleaner;
import com.miretra.foundation.layering.runtime.LSRuntime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnwrapOp extends AbstractLayer {
   /**
    * Maps each cell to itself, so a cell given twice is unwrapped once; cells are visited in
    * HashMap order, not input order.
    */
   protected final HashMap wrappedCells = new HashMap();
   protected final Grid    model;

   public UnwrapOp(Collection cells) {
      // The collection must be non-null here, while the array constructor accepts null.
      this(cells.toArray());
   }

   public UnwrapOp(Object[] cells) {
      Grid result = null;
      if (cells != null)
         for (int i = 0; i < cells.length; i++) {
            Object cellObj = cells[i];
            if (cellObj instanceof Cell) {
               Cell cell = (Cell) cellObj;
               if (cell.hasSubGrid()) {
                  // Overwritten on each wrapped cell, so the model comes from the last one in the
                  // array.
                  result = cell.getRow().getGrid().getModel();
                  wrappedCells.put(cell, cell);
               }
            }
         }
      model = result;
   }

   @Override
   public boolean isReady() {
      return true;
   }

   public String validate() {
      // A non-null message makes update return without changing anything.
      if (wrappedCells == null || wrappedCells.size() <= 0)
         return "No cells to unwrap";

      Iterator it = wrappedCells.values().iterator();
      while (it.hasNext()) {
         Cell cell = (Cell) it.next();
         // A cell whose sub-grid went away after construction raises an exception here instead of
         // a message.
         if (!cell.hasSubGrid())
            throw new IllegalArgumentException("Only a wrapped cell can be unwrapped");
      }

      return null;
   }

   @Override
   public Grid getModel() {
      return model;
   }

   @Override
   public void update() {
      if (validate() != null)
         return;
      Iterator it = wrappedCells.values().iterator();
      while (it.hasNext()) {
         Cell cell = (Cell) it.next();
         LayerGroup2 parentRow = cell.getRow();
         // index and colPos are read before the cell is removed, so they still give the cell's
         // original row and column.
         int index = parentRow.getIndex();
         int colPos = cell.getIndexInRow();

         parentRow.removeCell(cell);

         if (cell.hasSubGrid()) {
            NodeRef subGrid = cell.getSubGrid();
            LayerGroup2 targetRow;
            for (int i = 0; i < subGrid.getRowCount(); i++) {
               LayerGroup2 sourceRow = subGrid.getRow(i);

               if (i == 0) {
                  // the first row's children go into the parent row at the unwrapped cell's position
                  moveChildren(sourceRow, parentRow, colPos);
               } else {
                  // Pre-incrementing keeps later sub-grid rows in order directly below the parent:
                  // parent row at 2 with a three-row sub-grid merges row 0 into row 2 and puts
                  // rows 1 and 2 into new rows 3 and 4.
                  targetRow = parentRow.getGrid().insertRow(++index);
                  moveChildren(sourceRow, targetRow, 0);
               }
            }
         } else {
            if (parentRow.getCellCount() == 0)
               parentRow.getGrid().removeRow(parentRow);
         }
      }

      //clean up model
      List problems = new ArrayList();
      // getModel is the model chosen at construction, not looked up again.
      if (getModel().getModel2() instanceof LSRuntime)
         ((LSRuntime) getModel().getModel2()).refreshFor(getModel());
      OverrideCleaner.cleanModel(getModel(), false, problems);
   }
   
   /**
    * The cells are listed first because removing them from sourceRow while indexing it would skip
    * some; each is then detached and inserted at pos, pos + 1 and so on, keeping their order.
    */
   private void moveChildren(LayerGroup2 sourceRow, LayerGroup2 targetRow, int pos) {
      List movingChildren = new ArrayList();
      for (int i = 0; i < sourceRow.getCellCount(); i++)
         movingChildren.add(sourceRow.getCell(i));

      int index = pos;
      for (int i = 0; i < movingChildren.size(); i++) {
         Cell childCell = (Cell) movingChildren.get(i);
         childCell.getRow().removeCell(childCell);
         targetRow.insertCell(index++, childCell);
      }
   }
}
