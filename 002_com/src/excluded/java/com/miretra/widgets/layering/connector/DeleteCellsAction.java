/*
 * DeleteAction variant that deletes selected cells but keeps their relations, through
 * OpDeleteCellsKeepRelations. It replaces the parent's enable rule instead of extending it.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpDeleteCellsKeepRelations;
import com.miretra.foundation.layering.runtime.LSRCell;

public class DeleteCellsAction extends DeleteAction {
   final LayeringActions ownerActions;

   public DeleteCellsAction(LayeringActions a) {
      super(a, a.repository.createAction("Delete cell(s)", "cell-delete.gif"));
      this.ownerActions = a;
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;

      // The action is enabled once any selected item is an LSRCell. A null or empty selection
      // keeps it disabled. Mixed selections such as [dependency, cell] still enable it, and the
      // whole selection is then passed to the operation.
      for(int i = 0; selectedItems != null && i < selectedItems.length; ++i) {
         if (selectedItems[i] instanceof LSRCell) {
            enabled = true;
            break;
         }
      }

      super.setEnabled(this.ownerActions.view.getDiagramModel() != null && enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpDeleteCellsKeepRelations(this.ownerActions.view.getSelectedItems());
   }
}
