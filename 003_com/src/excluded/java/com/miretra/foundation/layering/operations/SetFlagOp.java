package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Dependency;

import java.util.Collection;
import java.util.List;

/**
 * Uses DeleteOperation's traversal to enable or disable patterns instead of deleting; dependencies
 * are left untouched.
 */
public class SetFlagOp extends DeleteOperation {
   /** The state for the flag when all given objects processed. */
   private final boolean flag;

   public SetFlagOp(Cell cell, boolean flag) {
      super(cell);
      this.flag = flag;
   }

   public SetFlagOp(Collection cells, boolean flag) {
      super(cells);
      this.flag = flag;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   protected void deleteUnit(Cell cell) {
      // a name pattern cell passes the flag on to the non-pattern cells of its
      // sub-grid whose ancestors are expanded
      if (cell.isNamePattern()) {
         if (cell.hasSubGrid()) {
            for (Cell subCell : (List<Cell>) cell.getSubGrid().getCells(false)) {
               if (!subCell.isNamePattern() && subCell.areAncestorsExpanded())
                  subCell.setPatternEnabled(flag);
            }
         }

      } else {
         // A plain cell takes the flag directly.
         cell.setPatternEnabled(flag);
      }
   }

   @Override
   protected void deleteDependency(Dependency dependency) {
      //nothing
   }
}
