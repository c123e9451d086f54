package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowNamesAction extends LayeringAction {

    final ActionContext context;

    public ShowNamesAction(ActionContext context) {
        super(context, context.messages.getString("Show names"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
          // Tooltips are always turned on here. ShowPatternsAction always turns them off.
          context.canvas.getDiagramFactory().setShowTooltips(true);
          // The view is updated before the handler is re-attached to the canvas.
          context.canvas.updateView(true);
          context.handler.attach(context.canvas);
    }

}
