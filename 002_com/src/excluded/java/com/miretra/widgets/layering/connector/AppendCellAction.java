/*
 * Action whose operation is an OpSelectCell bound to the view's current diagram model, built when
 * the DiagramOpActionHandler base asks for it; whether it is enabled depends on the model, not on
 * the selection.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpSelectCell;

public class AppendCellAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public AppendCellAction(LayeringActions a) {
      super(a, a.repository.createAction("Append cell", "cell-new.gif"));
      this.actions = a;
   }

   @Override
   protected LayeringNode buildOperation() {
      return new OpSelectCell(this.actions.view.getDiagramModel());
   }

   @Override
   protected void onChanged(LayeringItem[] sels) {
      // A null model short-circuits the && so isLocked is never called on null; the sels argument
      // is not read.
      super.setEnabled(this.actions.view.getDiagramModel() != null && !this.actions.view.getDiagramModel().isLocked());
   }
}
