/*
 * Action that always sets the factory's show-tooltips flag to true, so repeated runs change
 * nothing more, then redraws and reattaches the view to the settings.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowNamesAction extends LayeringAction {

    final LayeringActions context;

    public ShowNamesAction(LayeringActions context) {
        super(context, context.repository.createAction("Show names"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
          context.view.getDiagramFactory().setShowTooltips(true);
          context.view.updateView(true);
          context.settings.attachCanvas(context.view);
    }

}
