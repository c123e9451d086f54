package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowPatternsAction extends LayeringAction {

    final ActionContext context;

    public ShowPatternsAction(ActionContext context) {
        super(context, context.messages.getString("Show patterns"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
         // Tooltips are always turned off here. ShowNamesAction always turns them on.
         context.canvas.getDiagramFactory().setShowTooltips(false);
         // The view is updated before the handler is re-attached.
         context.canvas.updateView(true);
         context.handler.attach(context.canvas);
     }

}
