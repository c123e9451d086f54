package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class HideDependenciesAction extends LayeringAction {

    final ActionContext context;

    public HideDependenciesAction(ActionContext context) {
        super(context, context.messages.getString("Hide all dependencies"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
        // Zoom level 0 is used here to hide dependencies. ShowDependenciesAction uses 2.
        context.canvas.getDiagramFactory().setZoomLevel(0);
        // Everything is refreshed before the handler is re-attached to the canvas.
        context.canvas.refreshAll();
        context.handler.attach(context.canvas);
    }

}
