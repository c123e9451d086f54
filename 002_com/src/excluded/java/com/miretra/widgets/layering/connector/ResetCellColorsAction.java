/*
 * Builds OpResetCellColors from the selection. It is enabled while a model exists and the
 * selection contains any LayeringCell.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpResetCellColors;

public class ResetCellColorsAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public ResetCellColorsAction(LayeringActions a) {
      super(a, a.repository.createAction("Reset cell colors"));
      this.actions = a;
   }

   @Override
   protected void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;

      // The loop stops at the first LayeringCell. A selection of only dependencies, an empty array
      // or null leaves the action disabled, while [dependency, cell] enables it and both items go
      // to the operation.
      for(int i = 0; selectedItems != null && i < selectedItems.length; ++i) {
         if (selectedItems[i] instanceof LayeringCell) {
            enabled = true;
            break;
         }
      }

      super.setEnabled(this.actions.view.getDiagramModel() != null && enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpResetCellColors(this.actions.view.getSelectedItems());
   }
}
