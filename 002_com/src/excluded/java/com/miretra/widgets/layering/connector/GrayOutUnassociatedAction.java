/*
 * Toggle that inverts the diagram factory's gray-out-unassociated flag and then calls refreshAll
 * on the view. It does not call updateView or the host refresh that the compress toggles use.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class GrayOutUnassociatedAction extends LayeringAction {
   final LayeringActions actions;

   public GrayOutUnassociatedAction(LayeringActions a) {
      super(a, a.repository.createAction("Gray-out unassociated cells"));
      this.actions = a;
   }

   @Override
   public void execute(Action action) {
      this.actions.view.getDiagramFactory().setGrayOutUnassociated(!this.actions.view.getDiagramFactory().isGrayOutUnassociated());
      this.actions.view.refreshAll();
   }
}
