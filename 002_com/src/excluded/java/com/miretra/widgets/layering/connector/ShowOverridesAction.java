package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowOverridesAction extends LayeringAction {

  final ActionContext context;

   public ShowOverridesAction(ActionContext context) {
      super(context, context.messages.getString("Show overrides"));
      this.context = context;
   }

  @Override
  public void execute( Action action) {
    // The icon flag is set from the inverse of isGridVisible. Only a repaint follows, with no view
    // update or handler re-attach.
    context.canvas.getDiagramFactory().
        setShowIcons(!context.canvas.getDiagramFactory().isGridVisible());
    context.canvas.repaint();
  }

}
