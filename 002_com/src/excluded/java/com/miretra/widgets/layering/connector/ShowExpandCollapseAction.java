package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowExpandCollapseAction extends LayeringAction {

    final ActionContext context;

     public ShowExpandCollapseAction(ActionContext context) {
         super(context, context.messages.getString("Show expand/collapse buttons"));
         this.context = context;
     }

     @Override
     public void execute(Action action) {
          // The compact flag is set from the inverse of isShowDetails, not from its own current
          // value.
          context.canvas.getDiagramFactory().
          setCompact(!context.canvas.getDiagramFactory().isShowDetails());
          // The view is updated before the handler is re-attached, so the handler sees the new
          // layout.
          context.canvas.updateView(true);
          context.handler.attach(context.canvas);
      }
}
