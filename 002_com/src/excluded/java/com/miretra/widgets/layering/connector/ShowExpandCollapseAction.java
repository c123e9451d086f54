/*
 * Action that sets the factory's compact flag to the negation of its current show-details flag,
 * redraws through updateView(true), then reattaches the view to the settings.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Action;

public class ShowExpandCollapseAction extends LayeringAction {

    final LayeringActions context;

     public ShowExpandCollapseAction(LayeringActions context) {
         super(context, context.repository.createAction("Show expand/collapse buttons"));
         this.context = context;
     }

     @Override
     public void execute(Action action) {
          context.view.getDiagramFactory().
          setCompact(!context.view.getDiagramFactory().isShowDetails());
          context.view.updateView(true);
          context.settings.attachCanvas(context.view);
      }
}
