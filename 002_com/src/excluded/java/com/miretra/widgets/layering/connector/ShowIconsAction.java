/*
 * Action that sets the factory's show-details flag to the negation of its show-labels flag,
 * redraws through updateView(true), then reattaches the view to the settings.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowIconsAction extends LayeringAction {

   final LayeringActions context;

    public ShowIconsAction(LayeringActions context) {
        super(context, context.repository.createAction("Show icons where cells map to model containers"));
        this.context = context;
    }

    @Override
    public void execute(Action action) {
         context.view.getDiagramFactory().
         setShowDetails(!context.view.getDiagramFactory().isShowLabels());
         context.view.updateView(true);
         context.settings.attachCanvas(context.view);
     }

}
