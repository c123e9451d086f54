package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowViolationsAction extends LayeringAction {

    final ActionContext context;

  public ShowViolationsAction(ActionContext context) {
      super(context, context.messages.getString("Show violations"));
      this.context = context;
 }

  @Override
  public void execute(Action action) {
     // The hidden-items flag is set from the inverse of isShowTooltips, and only a repaint
     // follows.
     context.canvas.getDiagramFactory().setShowHiddenItems(!context.canvas.getDiagramFactory().isShowTooltips());
     context.canvas.repaint();
   }



}
