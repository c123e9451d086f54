/*
 * Action that sets the factory's show-icons flag to the negation of its grid-visible flag, then
 * only repaints, with no view update and no settings attach.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowOverridesAction extends LayeringAction {

  final LayeringActions context;

   public ShowOverridesAction(LayeringActions context) {
      super(context, context.repository.createAction("Show overrides"));
      this.context = context;
   }

  @Override
  public void execute( Action action) {
    context.view.getDiagramFactory().
        setShowIcons(!context.view.getDiagramFactory().isGridVisible());
    context.view.repaint();
  }

}
