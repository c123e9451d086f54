/*
 * Keeps CellColorOp's cell, color, model lookup and readiness, but update writes the foreground
 * color instead and prints that change.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.awt.Color;

/** Same as CellColorOp, but acts on the foreground color
 */

public class CellFillColorOp extends CellColorOp {
   public CellFillColorOp(Cell cell, Color color) {
      super(cell, color);
   }

   @Override
   public void update() {
      Color old = cell.getFgColor(false);
      cell.setFgColor(color);
      System.out.println("Changed " + old + " to " + cell.getFgColor(false));
   }
}
