/*
 * ExcludeFromDiagramAction variant that keeps its parent's onChanged and model check but uses its
 * own selection test. It builds a CompositeLabelAction from the selected items.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.CompositeLabelAction;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

public class MergeContentsToPatternAction extends ExcludeFromDiagramAction {
   final LayeringActions ownerActions;

   public MergeContentsToPatternAction(LayeringActions a) {
      super(a, a.repository.createAction("Merge contents to pattern"));
      this.ownerActions = a;
   }

   @Override
   protected boolean canExclude(LayeringItem[] selectedItems) {
      boolean enabled = false;
      if (selectedItems != null && selectedItems.length > 0) {
         enabled = true;

         for(int i = 0; i < selectedItems.length; ++i) {
            if (selectedItems[i] instanceof AggregatedDependency) {
               return false;
            }

            // A LayeringCell qualifies only if it is not valid and does have a sub-grid, which
            // reverses the parent's sub-grid rule. Any dependency or any other cell rejects the
            // whole selection, and null or empty input gives false.
            if (selectedItems[i] instanceof LayeringCell && (((LayeringCell)selectedItems[i]).isValid() || !((LayeringCell)selectedItems[i]).hasSubGrid())) {
               return false;
            }
         }
      }

      return enabled;
   }

   @Override
   protected LayeringNode buildOperation() {
      return new CompositeLabelAction(this.ownerActions.view.getSelectedItems());
   }
}
