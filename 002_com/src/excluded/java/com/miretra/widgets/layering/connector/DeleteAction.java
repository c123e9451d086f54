/*
 * Deletes the current selection. onChanged enables the action when at least one item is selected
 * and none is a synthetic AggregatedDependency. buildOperation wraps the view's selected items in
 * an OpDeleteItems.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpDeleteItems;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.widgets.action.HandledAction;

public class DeleteAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public DeleteAction(LayeringActions actions) {
      super(actions, actions.repository.createAction("Delete", "delete.gif"));
      this.actions = actions;
   }

   /**
    * DeleteCellsAction and DeleteOverridesAction call this constructor so they can supply their
    * own HandledAction while keeping this class's wiring.
    */
   public DeleteAction(LayeringActions actions, HandledAction action) {
      super(actions, action);
      this.actions = actions;
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;
      if (selectedItems != null && selectedItems.length > 0) {
         enabled = true;

         // A single synthetic dependency anywhere disables the whole action. For example, [cell,
         // synthetic dependency] gives false, while [cell, non-synthetic dependency] stays true.
         for(int i = 0; i < selectedItems.length; ++i) {
            if (selectedItems[i] instanceof AggregatedDependency && ((AggregatedDependency)selectedItems[i]).isSynthetic()) {
               enabled = false;
               break;
            }
         }
      }

      super.setEnabled(this.actions.view.getDiagramModel() != null && enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpDeleteItems(this.actions.view.getSelectedItems());
   }
}
