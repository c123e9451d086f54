/*
 * Toggle that inverts the diagram factory's horizontal compression flag, rebuilds the view with
 * updateView(true) and asks the host to schedule a refresh.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class CompressHorizontalAction extends LayeringAction {
   final LayeringActions actions;

   public CompressHorizontalAction(LayeringActions a) {
      super(a, a.repository.createAction("Compress horizontal (crop names)"));
      this.actions = a;
   }

   @Override
   public void execute(Action action) {
      // Each run reads the current flag and stores its opposite, so two runs restore the original
      // setting.
      this.actions.view.getDiagramFactory().setCompressHorizontal(!this.actions.view.getDiagramFactory().isCompressHorizontal());
      this.actions.view.updateView(true);
      this.actions.host.scheduleRefresh();
   }
}
