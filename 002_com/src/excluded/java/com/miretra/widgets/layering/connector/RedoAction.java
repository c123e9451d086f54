/*
 * Redo action whose enabled state follows the current model's canRedo and ignores the selection.
 * Without a model it stays disabled.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.RefreshOp;

public class RedoAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public RedoAction(LayeringActions a) {
      super(a, a.repository.createAction("Redo", "redo.gif"));
      this.actions = a;
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;
      Diagram dm = this.actions.view.getDiagramModel();
      if (dm != null) {
         enabled = dm.canRedo();
      }

      super.setEnabled(enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      // The operation built here is a RefreshOp on the same model; this class makes no redo call
      // itself.
      return new RefreshOp(this.actions.view.getDiagramModel());
   }
}
