/*
 * Keeps OpDeleteItems' handling of items but changes what deleting means: a cell with a sub-grid
 * has it cleared, a cell without one is left alone, and dependencies are ignored. Single items are
 * wrapped in a singleton list.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.actions.OpDeleteItems;

import java.util.Collection;
import java.util.Collections;

public class ExpandOp extends OpDeleteItems {

   public ExpandOp(LayeringCell cell) {
      super(Collections.singletonList(cell));
   }

   public ExpandOp(Override dependency) {
      super(Collections.singletonList(dependency));
   }

   public ExpandOp(Collection cells) {
      super(cells);
   }

   @java.lang.Override
   protected void deleteCell(LayeringCell cell) {
      if (cell.hasSubGrid())
         cell.clearSubGrid();
   }

   @java.lang.Override
   protected void deleteRelation(Override dependency) {
      //nothing
   }
}
