/*
 * DeleteAction variant that removes only relations, building an OpDeleteRelationsOnly from the
 * full current selection. It overrides the enable rule to look for non-synthetic dependencies.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpDeleteRelationsOnly;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

public class DeleteOverridesAction extends DeleteAction {
   final LayeringActions ownerActions;

   public DeleteOverridesAction(LayeringActions a) {
      super(a, a.repository.createAction("Delete override(s)", "override-delete.gif"));
      this.ownerActions = a;
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;

      // The action is enabled as soon as one non-synthetic AggregatedDependency is found.
      // Synthetic dependencies and cells are skipped, so [cell, synthetic dependency] stays
      // disabled while [cell, plain dependency] enables it.
      for(int i = 0; selectedItems != null && i < selectedItems.length; ++i) {
         if (selectedItems[i] instanceof AggregatedDependency && !((AggregatedDependency)selectedItems[i]).isSynthetic()) {
            enabled = true;
            break;
         }
      }

      super.setEnabled(this.ownerActions.view.getDiagramModel() != null && enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpDeleteRelationsOnly(this.ownerActions.view.getSelectedItems());
   }
}
