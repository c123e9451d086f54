package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowDependenciesAction extends LayeringAction {

    final ActionContext context;

    public ShowDependenciesAction(ActionContext context) {
        super(context, context.messages.getString("Show dependencies on selected"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
        // Zoom level 2 is used here to show dependencies. HideDependenciesAction uses 0 for the
        // same setting.
        context.canvas.getDiagramFactory().setZoomLevel(2);
        context.canvas.refreshAll();
        // The handler is re-attached after the refresh so it acts on the rebuilt canvas.
        context.handler.attach(context.canvas);
    }

}
