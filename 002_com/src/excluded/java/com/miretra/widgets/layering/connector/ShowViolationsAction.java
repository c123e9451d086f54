/*
 * Action that sets the factory's show-hidden-items flag to the negation of its show-tooltips flag,
 * then only repaints the view.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowViolationsAction extends LayeringAction {

    final LayeringActions context;

  public ShowViolationsAction(LayeringActions context) {
      super(context, context.repository.createAction("Show violations"));
      this.context = context;
 }

  @Override
  public void execute(Action action) {
     context.view.getDiagramFactory().setShowHiddenItems(!context.view.getDiagramFactory().isShowTooltips());
     context.view.repaint();
   }



}
