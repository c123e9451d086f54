/*
 * Action that always sets the factory's show-tooltips flag to false, then redraws through
 * updateView(true) and reattaches the view to the settings.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowPatternsAction extends LayeringAction {

    final LayeringActions context;

    public ShowPatternsAction(LayeringActions context) {
        super(context, context.repository.createAction("Show patterns"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
         context.view.getDiagramFactory().setShowTooltips(false);
         context.view.updateView(true);
         context.settings.attachCanvas(context.view);
     }

}
