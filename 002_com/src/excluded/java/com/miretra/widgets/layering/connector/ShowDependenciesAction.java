/*
 * Action that sets the diagram factory's zoom level to 2, rebuilds the view with refreshAll, then
 * passes the view to the settings through attachCanvas.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowDependenciesAction extends LayeringAction {

    final LayeringActions context;

    public ShowDependenciesAction(LayeringActions context) {
        super(context, context.repository.createAction("Show dependencies on selected"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
        context.view.getDiagramFactory().setZoomLevel(2);
        context.view.refreshAll();
        context.settings.attachCanvas(context.view);
    }

}
