/*
 * Deletes the selected cells together with their relations through OpDeleteCellsAndRelations. It
 * is enabled only while a model exists and the selection is non-empty and contains only allowed
 * items.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpDeleteCellsAndRelations;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;

public class DeleteContentsAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public DeleteContentsAction(LayeringActions a) {
      super(a, a.repository.createAction("Delete contents", "delete.gif"));
      this.actions = a;
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;
      if (selectedItems != null && selectedItems.length > 0) {
         enabled = true;

         // Any AggregatedDependency disables the action, whether it is synthetic or not. So does
         // any LSRCell without a sub-grid. Items of other types pass the check.
         for(int i = 0; i < selectedItems.length; ++i) {
            if (selectedItems[i] instanceof AggregatedDependency) {
               enabled = false;
               break;
            }

            // Example: [cellWithSubGrid] leaves the loop with enabled true. [cellWithSubGrid,
            // leafCell] stops at the second item with false.
            if (selectedItems[i] instanceof LSRCell && !((LSRCell)selectedItems[i]).hasSubGrid()) {
               enabled = false;
               break;
            }
         }
      }

      super.setEnabled(this.actions.view.getDiagramModel() != null && enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpDeleteCellsAndRelations(this.actions.view.getSelectedItems());
   }
}
