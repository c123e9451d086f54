/*
 * Toggle that inverts the factory's show-dependencies-on-mouseover flag and rebuilds the view with
 * updateView(true). It then re-attaches the settings object to the canvas.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowMouseoverDependenciesAction extends LayeringAction {
   final LayeringActions actions;

   public ShowMouseoverDependenciesAction(LayeringActions a) {
      super(a, a.repository.createAction("Show dependencies on mouseover"));
      this.actions = a;
   }

   @Override
   public void execute(Action action) {
      // Each run stores the opposite of the current flag, so two runs restore the original
      // setting.
      this.actions.view.getDiagramFactory().setShowDependenciesOnMouseover(!this.actions.view.getDiagramFactory().isShowDependenciesOnMouseover());
      this.actions.view.updateView(true);
      this.actions.settings.attachCanvas(this.actions.view);
   }
}
