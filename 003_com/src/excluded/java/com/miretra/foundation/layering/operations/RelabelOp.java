package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.PatternScope;
import com.miretra.foundation.layering.Scope;

/** Renames a cell
 */

public class RelabelOp extends AbstractLayer {

   public final Cell cell;
   public final PatternScope label;

   /**
    * The label is wrapped as a PatternScope and replaces the cell's whole pattern.
    */
   public RelabelOp(Cell cell, String label) {
      this.cell = cell;
      this.label = new PatternScope(label);
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public LayeringElement getOwner() {
      return cell;
   }

   @Override
   public Grid getModel() {
      // Requires the cell to sit in a row that belongs to a grid.
      return cell.getRow().getGrid().getModel();
   }

   @Override
   public void update() {
      Scope p = cell.getPattern();
      cell.setPattern(label);
      // The old and new patterns are printed to standard output.
      System.out.println("Changed " + p + " to " + cell.getPattern());
   }
}
