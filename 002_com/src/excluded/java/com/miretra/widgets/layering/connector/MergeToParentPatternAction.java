/*
 * Applies OpSetParentLabel to the selection. It is enabled under the parent's exclusion test plus
 * one extra condition on each LSRCell.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpSetParentLabel;
import com.miretra.foundation.layering.runtime.LSRCell;

public class MergeToParentPatternAction extends ExcludeFromDiagramAction {
   final LayeringActions ownerActions;

   public MergeToParentPatternAction(LayeringActions a) {
      super(a, a.repository.createAction("Merge to parent pattern"));
      this.ownerActions = a;
   }

   @Override
   protected boolean canExclude(LayeringItem[] selectedItems) {
      // The inherited check runs first and also guarantees the array is non-null and non-empty
      // before the loop indexes it. After that, any LSRCell whose getParentPattern is null
      // disables the action.
      boolean enabled = super.canExclude(selectedItems);
      if (enabled) {
         for(int i = 0; i < selectedItems.length; ++i) {
            if (selectedItems[i] instanceof LSRCell && ((LSRCell)selectedItems[i]).getParentPattern() == null) {
               return false;
            }
         }
      }

      return enabled;
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpSetParentLabel(this.ownerActions.view.getSelectedItems());
   }
}
