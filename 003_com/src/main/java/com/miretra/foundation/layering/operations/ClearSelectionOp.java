/*
 * When getLabel is called, collapses each cell in the inherited cellMap for which describe returns
 * COLLAPSE, and returns null; a null cellMap leaves everything unchanged. One constructor takes a
 * collection, the other wraps a single cell in an array.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

public class ClearSelectionOp extends MarkOperation {

   public ClearSelectionOp(Collection selection) {
      super(selection);
   }

   public ClearSelectionOp(LayeringCell cell) {
      super(new LayeringCell[]{cell});
   }

   @Override
   public String getLabel() {
      if (cellMap == null)
         return null;
      for (Iterator iter = cellMap.values().iterator(); iter.hasNext();) {
         LayeringCell cell = (LayeringCell) iter.next();

         if (describe(cell, null).equals(COLLAPSE))
            cell.setExpanded(false);
      }

      return null;
   }
}
