/*
 * Moves a cell to a new place in a grid tree, the place being chosen by which constructor is used:
 * each builds one InsertStrategy that owns the drop rules (canInsert), the target model and the
 * move itself (insert). update only runs the strategy, and each insert checks canInsert again and
 * does nothing when it fails. When a move goes ahead the cell is detached from its old row, that
 * row is removed if left empty, the cell is placed, and finishInsert copies into the context
 * table, refreshes the runtime model and cleans overrides. keepSource only changes what
 * getTargetCell and getOwner report.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.NodeRef;
import com.miretra.foundation.layering.OverrideCleaner;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.ModelCopier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CellInsertOp extends AbstractLayer {
   protected final Cell          cell;
   /**
    * Equal to cell except with the target-cell constructor, where it holds the drop target.
    */
   protected final Cell          anchor;
   /**
    * May be null; when set, finishInsert copies into it after each completed move.
    */
   protected final Table         context;
   final InsertStrategy          strategy;
   /**
    * Read by getKeptCell on every call, so it decides whether getTargetCell and getOwner return a
    * cell or null; false unless setKeepSource changes it.
    */
   private boolean               keepSource          = false;

   /**
    * Moves the cell into a new row appended to the given grid.
    */
   public CellInsertOp(Cell cell, Grid model, Table context) {
      this.cell = cell;
      anchor = cell;
      this.context = context;

      strategy = new HelperStrategy(model);
   }

   /**
    * Moves the cell into a new row between two adjacent rows of one grid; either row may be null,
    * meaning just after row1 or just before row2.
    */
   public CellInsertOp(Cell cell, LayerGroup2 row1, LayerGroup2 row2, Table context) {
      this.cell = cell;
      anchor = cell;
      this.context = context;

      strategy = new VertexStrategy(row1, row2);
   }

   /**
    * Moves the cell between two neighbouring cells of one row; either may be null, meaning just
    * after cell1 or just before cell2.
    */
   public CellInsertOp(Cell cell, Cell row1, Cell row2, Table context) {
      this.cell = cell;
      this.context = context;

      strategy = new CellPairStrategy(row1, row2);

      anchor = cell;
   }

   /**
    * Moves the cell into targetCell's sub-grid, as the only cell of a new first row.
    */
   public CellInsertOp(Cell cell, Cell targetCell, Table context) {
      this.cell = cell;
      this.anchor = targetCell;
      this.context = context;

      strategy = new CellStrategy(targetCell);
   }

   /**
    * An inner class, so each strategy reaches the op's cell, keepSource and finishInsert; insert
    * returns the row the cell ended up in, or null when nothing was moved.
    */
   private abstract class InsertStrategy {
      abstract Grid getModel();

      abstract boolean canInsert();

      abstract LayerGroup2 insert();

      /**
       * Default implementation is appropriate for all cell-based strategies
       */
      Cell getKeptCell() {
         return keepSource ? cell : null;
      }
   }

   /**
    * Its cell field is the drop target and hides the op's cell, so the moving cell is always
    * written CellInsertOp.this.cell here.
    */
   private class CellStrategy extends InsertStrategy {
      final Cell cell;

      CellStrategy(Cell cell) {
         this.cell = cell;
      }

      @Override
      Grid getModel() {
         if (cell != null && cell.getRow() != null && cell.getRow().getGrid() != null)
            return cell.getRow().getGrid().getModel();

         return null;
      }

      @Override
      Cell getKeptCell() {
         // With keepSource this returns the drop target, where the default returns the moving
         // cell.
         return keepSource ? cell : null;
      }

      @Override
      boolean canInsert() {
         if (cell == null)
            return false;

         // Refuses a drop onto the cell's current parent, onto the cell itself, or onto anything
         // isSameHierarchy reports as within the cell's hierarchy.
         if (CellInsertOp.this.cell.getParentCell() == cell)
            return false;

         if (cell == CellInsertOp.this.cell)
            return false;

         // don't allow a drop on a child
         if (CellInsertOp.this.cell.isSameHierarchy(cell))
            return false;

         return true;
      }

      @Override
      LayerGroup2 insert() {
         LayerGroup2 oldRow = CellInsertOp.this.cell.getRow();
         LayerGroup2 result = null;
         if (!canInsert())
            // we don't do anything, so overall effect is correct without check below;
            return result;

         // A target without a sub-grid is expanded, so the cell moved into the sub-grid that
         // getSubGrid creates is shown.
         if (!cell.hasSubGrid())
            cell.setExpanded(true);

         // If getSubGrid still returns null the cell stays where it was, result stays null, yet
         // finishInsert below runs anyway.
         NodeRef subGrid = cell.getSubGrid();
         if (subGrid != null) {
            if (oldRow != null) {
               oldRow.removeCell(CellInsertOp.this.cell);
               if (oldRow.getCellCount() == 0)
                  oldRow.getGrid().removeRow(oldRow);
            }

            // A fresh row at index 0 puts the moved cell at the top of the target's sub-grid,
            // alone in its row.
            result = subGrid.insertRow(0);
            result.insertCell(0, CellInsertOp.this.cell);
         }

         CellInsertOp.this.finishInsert();
         return result;
      }
   }

   /**
    * Appends the cell, alone, in a new last row of the helper grid.
    */
   private class HelperStrategy extends InsertStrategy {
      final Grid helper;

      HelperStrategy(Grid helper) {
         this.helper = helper;
      }

      @Override
      Grid getModel() {
         // Returns the grid passed in, whereas the other strategies return their grid's
         // getModel().
         return helper;
      }

      @Override
      boolean canInsert() {
         // don't allow a drop on a child
         if (CellInsertOp.this.cell.isSameHierarchy(helper)
               || CellInsertOp.this.cell.isSameHierarchy(helper))
            return false;

         if (helper == null) {
            return false;
         } else
            return true;
      }

      @Override
      LayerGroup2 insert() {
         LayerGroup2 oldRow = CellInsertOp.this.cell.getRow();
         LayerGroup2 result = null;

         if (!canInsert())
            // we don't do anything, so overall effect is correct without check below;
            return result;

         // remove cell from existing position
         if (oldRow != null) {
            oldRow.removeCell(CellInsertOp.this.cell);

            if (oldRow.getCellCount() == 0)
               oldRow.getGrid().removeRow(oldRow);
         }

         // insert cell in new row
         LayerGroup2 row = helper.addRow();
         row.insertCell(0, CellInsertOp.this.cell);

         CellInsertOp.this.finishInsert();
         return row;
      }
   }

   /**
    * Places the cell alone in a new row inserted between row1 and row2 of one grid.
    */
   private class VertexStrategy extends InsertStrategy {
      final LayerGroup2 row1, row2;

      VertexStrategy(LayerGroup2 row1, LayerGroup2 row2) {
         this.row1 = row1;
         this.row2 = row2;
      }

      @Override
      Grid getModel() {
         // Prefers row1's grid and falls back to row2's, so either row may be null.
         if (row1 != null && row1.getGrid() != null)
            return row1.getGrid().getModel();
         if (row2 != null && row2.getGrid() != null)
            return row2.getGrid().getModel();

         return null;
      }

      @Override
      boolean canInsert() {
         // don't allow a drop on a child
         if (CellInsertOp.this.cell.isSameHierarchy(row1)
               || CellInsertOp.this.cell.isSameHierarchy(row2))
            return false;

         if (row1 == null && row2 == null) {
            return false;
         } else if (CellInsertOp.this.cell.getRow() != null
               && CellInsertOp.this.cell.getRow().getCellCount() == 1
               && (row1 == CellInsertOp.this.cell.getRow() || row2 == CellInsertOp.this.cell.getRow())) {
            return false;
         } else if (row1 != null && row2 != null) {
            // Both rows must share a grid and be consecutive: rows at 2 and 3 pass, rows at 2 and
            // 4 fail.
            if (row1.getGrid() != row2.getGrid())
               return false;
            else if (row1.getIndex() + 1 != row2.getIndex())
               return false;
            return true;
         } else
            return true;
      }

      @Override
      LayerGroup2 insert() {
         LayerGroup2 oldRow = CellInsertOp.this.cell.getRow();
         int index = 0;
         Table table = null;
         LayerGroup2 result = null;

         if (!canInsert())
            // we don't do anything, so overall effect is correct without check below;
            return result;

         // set index and destination branch
         if (row1 != null) {
            table = row1.getGrid();
            index = row1.getIndex() + 1;
         }
         // When both rows are given row2 wins; since canInsert required them adjacent, row2's
         // index equals row1's index + 1, the same place.
         if (row2 != null) {
            table = row2.getGrid();
            index = row2.getIndex();
         }

         // remove cell from existing position
         if (oldRow != null)
            oldRow.removeCell(CellInsertOp.this.cell);

         // insert cell in new row
         LayerGroup2 row = table.insertRow(index);
         // The emptied old row is removed only after this insert, because index was taken before
         // any change; e.g. old row at 1, row1 at 3 and row2 at 4 give index 4, the new row goes
         // in at 4, and removing row 1 then leaves it at 3, between the former rows.
         row.insertCell(0, CellInsertOp.this.cell);

         // remove old row if empty
         if (oldRow != null && oldRow.getCellCount() == 0)
            oldRow.getGrid().removeRow(oldRow);

         CellInsertOp.this.finishInsert();
         return row;
      }
   }

   /**
    * Puts the cell into an existing row between two neighbouring cells; no row is created here.
    */
   private class CellPairStrategy extends InsertStrategy {
      final Cell cell1, cell2;

      CellPairStrategy(Cell cell1, Cell cell2) {
         this.cell1 = cell1;
         this.cell2 = cell2;
      }

      @Override
      Grid getModel() {
         // Prefers cell1's grid and falls back to cell2's, so either cell may be null.
         if (cell1 != null && cell1.getRow() != null && cell1.getRow().getGrid() != null)
            return cell1.getRow().getGrid().getModel();
         if (cell2 != null && cell2.getRow() != null && cell2.getRow().getGrid() != null)
            return cell2.getRow().getGrid().getModel();

         return null;
      }

      @Override
      boolean canInsert() {
         // don't allow a drop on a child
         if (CellInsertOp.this.cell.isSameHierarchy(cell1)
               || CellInsertOp.this.cell.isSameHierarchy(cell2))
            return false;

         if (cell1 == null && cell2 == null) {
            return false;
         } else if (cell1 == CellInsertOp.this.cell || cell2 == CellInsertOp.this.cell) {
            return false;
         } else if (cell1 != null && cell2 != null) {
            // Both neighbours must share a row and sit side by side, e.g. positions 3 and 4.
            if (cell1.getRow() != cell2.getRow())
               return false;
            else if (cell1.getIndexInRow() + 1 != cell2.getIndexInRow())
               return false;
            return true;
         } else
            return true;
      }

      @Override
      LayerGroup2 insert() {
         int index = 0;
         LayerGroup2 oldRow = CellInsertOp.this.cell.getRow();
         LayerGroup2 result = null;

         if (!canInsert())
            // we don't do anything, so overall effect is correct without check below;
            return result;

         // set index and destination branch
         if (cell1 != null) {
            // result holds the target row from here on and is returned after the move.
            result = cell1.getRow();
            index = cell1.getIndexInRow() + 1;
         }
         if (cell2 != null) {
            result = cell2.getRow();
            // This index is taken before the cell is removed; e.g. in row [A, X, B, C, D] with X
            // at 1 dropped between C (3) and D (4), index 4 drops to 3, removing X gives [A, B, C,
            // D], and inserting at 3 gives [A, B, C, X, D].
            index = cell2.getIndexInRow();
         }

         // adjust target position if target row is where cell is moving
         // _from_; this is all to allow us to correct for removal of cell from
         // existing position on next step
         if (oldRow != null && oldRow == result && index > CellInsertOp.this.cell.getIndexInRow())
            --index;

         // remove cell from existing position
         if (oldRow != null)
            oldRow.removeCell(CellInsertOp.this.cell);

         // insert cell in new row at position
         result.insertCell(index, CellInsertOp.this.cell);

         // remove old row if empty
         if (oldRow != null && oldRow.getCellCount() == 0)
            oldRow.getGrid().removeRow(oldRow);

         CellInsertOp.this.finishInsert();
         return result;
      }
   }

   @Override
   public boolean isReady() {
      return true;
   }

   /**
    * The subject of this operation
    */
   @Override
   public LayeringElement getOwner() {
      // Goes through getKeptCell, so this is null unless keepSource is set.
      return getTargetCell();
   }

   @Override
   public Grid getModel() {
      // While the cell sits in a grid its model wins; the strategy's model is used only for a cell
      // outside any grid.
      if (cell.getRow() != null && cell.getRow().getGrid() != null)
         return cell.getRow().getGrid().getModel();

      return strategy.getModel();
   }

   /**
    * Perform the actual update.
    */
   @Override
   public void update() {
      // insert checks canInsert itself, so updating an op that canApply rejects changes nothing.
      strategy.insert();
   }

   public Cell getCell() {
      return cell;
   }

   public Cell getTargetCell() {
      // With keepSource this is the moving cell, or the drop target for the target-cell
      // constructor; otherwise null.
      return strategy.getKeptCell();
   }

   public boolean canApply() {
      return strategy.canInsert();
   }

   public void setKeepSource(boolean keepSource) {
      this.keepSource = keepSource;
   }

   /**
    * Called by the strategies after a move. It copies the moved cell's sub-grid into context with
    * a fresh map when context is set, lets an LSRuntime model refresh for the grid, then runs
    * OverrideCleaner; getModel is evaluated after the move, so it reflects the cell's new grid.
    */
   private void finishInsert() {
      if (context != null) {
         ModelCopier.copyLayer(context, cell.getSubGrid(), new HashMap());
      }

      List problems = new ArrayList();
      if (getModel().getModel2() instanceof LSRuntime)
         ((LSRuntime) getModel().getModel2()).refreshFor(getModel());
      OverrideCleaner.cleanModel(getModel(), false, problems);
      if (problems.size() > 0) {
         for (int i = 0; i < problems.size(); i++) {}
      }
   }
}
