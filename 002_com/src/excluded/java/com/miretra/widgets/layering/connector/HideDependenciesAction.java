/*
 * Action that sets the diagram factory's zoom level to 0, rebuilds the view with refreshAll, then
 * passes the view to the settings through attachCanvas.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class HideDependenciesAction extends LayeringAction {

    final LayeringActions context;

    public HideDependenciesAction(LayeringActions context) {
        super(context, context.repository.createAction("Hide all dependencies"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
        context.view.getDiagramFactory().setZoomLevel(0);
        context.view.refreshAll();
        context.settings.attachCanvas(context.view);
    }

}
