/*
 * Sets the dependency mode to the fixed value 1, refreshes the whole view, then re-attaches the
 * settings to the canvas. Repeated runs leave the mode at 1.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowAllDependenciesAction extends LayeringAction {
   final LayeringActions actions;

   public ShowAllDependenciesAction(LayeringActions a) {
      super(a, a.repository.createAction("Show all dependencies"));
      this.actions = a;
   }

   @Override
   public void execute(Action action) {
      this.actions.view.getDiagramFactory().setDependencyMode(1);
      this.actions.view.refreshAll();
      this.actions.settings.attachCanvas(this.actions.view);
   }
}
