package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.Iterator;

public class ClearSelectionOp extends MarkOperation {

   public ClearSelectionOp(Collection selection) {
      super(selection);
   }

   public ClearSelectionOp(Cell cell) {
      super(new Cell[]{cell});
   }

   @Override
   public void update() {
      // With no mapped cells there is nothing to collapse.
      if (cellMap == null)
         return;
      for (Iterator iter = cellMap.values().iterator(); iter.hasNext();) {
         Cell cell = (Cell) iter.next();

         // Only cells described as COLLAPSE are collapsed; the rest keep their expansion state.
         if (describe(cell, null).equals(COLLAPSE))
            cell.setExpanded(false);
      }

   }
}
