/*
 * Sets one cell's background to a fixed color on update and prints the old and new values.
 * getModel looks the model up through the cell's row and grid on every call, so it follows the
 * cell wherever it sits.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;

import java.awt.Color;

public class CellColorOp extends AbstractLayer {
   final public Cell cell;
   final public Color color;

   public CellColorOp(Cell cell, Color color) {
      this.cell = cell;
      this.color = color;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   public Grid getModel() {
      return cell.getRow().getGrid().getModel();
   }

   @Override
   public void update() {
      Color old = cell.getBgColor(false);
      cell.setBgColor(color);
      System.out.println("Changed " + old + " to " + cell.getBgColor(false));
   }
}
