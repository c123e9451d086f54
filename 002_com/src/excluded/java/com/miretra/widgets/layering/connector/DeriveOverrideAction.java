/*
 * Runs OpSetRelationStates on the selection. It is enabled only when a diagram model exists and
 * the selection holds at least one synthetic AggregatedDependency.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpSetRelationStates;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

public class DeriveOverrideAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public DeriveOverrideAction(LayeringActions a) {
      super(a, a.repository.createAction("Derive override", "override-add.gif"));
      this.actions = a;
   }

   @Override
   public void onChanged(LayeringItem[] sels) {
      boolean test = false;

      // This loop has no break, so it scans every item, but the result is the same: one synthetic
      // dependency is enough, and other item types never reset the flag.
      for(int i = 0; sels != null && i < sels.length; ++i) {
         if (sels[i] instanceof AggregatedDependency && ((AggregatedDependency)sels[i]).isSynthetic()) {
            test = true;
         }
      }

      super.setEnabled(this.actions.view.getDiagramModel() != null && test);
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpSetRelationStates(this.actions.view.getSelectedItems());
   }
}
