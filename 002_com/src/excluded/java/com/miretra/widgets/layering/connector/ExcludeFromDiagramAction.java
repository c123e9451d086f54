/*
 * Applies OpNameCells to the selection. The enable test lives in the overridable canExclude, which
 * MergeContentsToPatternAction replaces and MergeToParentPatternAction extends; both still reuse
 * onChanged and its model check.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpNameCells;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.widgets.action.HandledAction;

public class ExcludeFromDiagramAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public ExcludeFromDiagramAction(LayeringActions a) {
      this(a, a.repository.createAction("Exclude from diagram"));
   }

   /**
    * Subclasses pass their own HandledAction here; the one-argument constructor delegates with its
    * own exclusion action.
    */
   public ExcludeFromDiagramAction(LayeringActions a, HandledAction action) {
      super(a, action);
      this.actions = a;
   }

   /**
    * Returns false for null or empty input. It also returns false as soon as any item is an
    * AggregatedDependency, an LSRCell with a sub-grid, or a LayeringCell whose isValid is true.
    * Otherwise it returns true.
    */
   protected boolean canExclude(LayeringItem[] selectedItems) {
      boolean enabled = false;
      if (selectedItems != null && selectedItems.length > 0) {
         enabled = true;

         for(int i = 0; i < selectedItems.length; ++i) {
            if (selectedItems[i] instanceof AggregatedDependency) {
               return false;
            }

            if (selectedItems[i] instanceof LSRCell && ((LSRCell)selectedItems[i]).hasSubGrid()) {
               return false;
            }

            // For example, a cell that is not valid and has no sub-grid passes every check, while
            // a single valid cell rejects the whole selection.
            if (selectedItems[i] instanceof LayeringCell && ((LayeringCell)selectedItems[i]).isValid()) {
               return false;
            }
         }
      }

      return enabled;
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      super.setEnabled(this.actions.view.getDiagramModel() != null && this.canExclude(selectedItems));
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpNameCells(this.actions.view.getSelectedItems());
   }
}
