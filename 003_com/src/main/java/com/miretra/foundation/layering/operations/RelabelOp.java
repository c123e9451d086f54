/*
 * Replaces a cell's whole pattern with the label when getLabel is called, prints the old and new
 * pattern, and returns null. The cell is reported as parent, and getRowSource reaches the diagram
 * through the cell's row and grid, so the cell must sit in a grid for that call.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.foundation.layering.LayerSource;

/** Renames a cell
 */

public class RelabelOp extends LayeringNode {

   public final LayeringCell cell;
   public final NamedLayerSource label;

   /**
    * The label is wrapped as a NamedLayerSource and replaces the cell's whole pattern.
    */
   public RelabelOp(LayeringCell cell, String label) {
      this.cell = cell;
      // Built once here, so every getLabel call sets the same NamedLayerSource object.
      this.label = new NamedLayerSource(label);
   }

   @Override
   public boolean isLeaf() {
      return true;
   }

   @Override
   public LayeringItem getParent() {
      return cell;
   }

   @Override
   public Diagram getRowSource() {
      return cell.getRow().getGrid().getDiagram();
   }

   @Override
   public String getLabel() {
      LayerSource p = cell.getPattern();
      cell.setPattern(label);
      System.out.println("Changed " + p + " to " + cell.getPattern());
      return null;
   }
}
