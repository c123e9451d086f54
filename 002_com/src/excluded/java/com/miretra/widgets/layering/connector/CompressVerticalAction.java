/*
 * Toggle that inverts the diagram factory's vertical compression flag, rebuilds the view with
 * updateView(true) and asks the host to schedule a refresh.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class CompressVerticalAction extends LayeringAction {
   final LayeringActions actions;

   public CompressVerticalAction(LayeringActions a) {
      super(a, a.repository.createAction("Compress vertical"));
      this.actions = a;
   }

   @Override
   public void execute(Action action) {
      // Each run stores the opposite of the current flag, so two runs restore the original
      // setting.
      this.actions.view.getDiagramFactory().setCompressVertical(!this.actions.view.getDiagramFactory().isCompressVertical());
      this.actions.view.updateView(true);
      this.actions.host.scheduleRefresh();
   }
}
