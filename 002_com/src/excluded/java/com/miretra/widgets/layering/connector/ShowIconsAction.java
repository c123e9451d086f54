package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowIconsAction extends LayeringAction {

   final ActionContext context;

    public ShowIconsAction(ActionContext context) {
        super(context, context.messages.getString("Show icons where cells map to model containers"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
         // The new details value is derived from the inverse of isShowLabels.
         context.canvas.getDiagramFactory().
         setShowDetails(!context.canvas.getDiagramFactory().isShowLabels());
         // The view is updated before the handler is re-attached.
         context.canvas.updateView(true);
         context.handler.attach(context.canvas);
     }

}
