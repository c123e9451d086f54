/*
 * Enables an override command only while a diagram model exists and the controller's current item
 * is a RowNode, and running it turns the controller's updates on.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;

import javax.swing.Action;

public class CreateOverrideAction extends LayeringAction {

 final LayeringActions context;


 public CreateOverrideAction(LayeringActions context) {
      super(context, context.repository.createAction("Create override", "override-add.gif"));
      this.context = context;
  }

  @Override
  public void onChanged(LayeringItem[] items) {
    boolean isOverrideTarget = false;

        // Only the controller's selected item is checked, so the items passed in do not change the
        // result.
        if (context.view.getController().getSelected() instanceof RowNode) {
        isOverrideTarget = true;
      }

    setEnabledState(context.view.getDiagramModel() != null && isOverrideTarget);
  }

  @Override
  public void execute( Action action) {
    // The RowNode check is repeated, so nothing happens if the selection changed since the action
    // was enabled.
    if (context.view.getController().getSelected() instanceof RowNode) {
      context.view.getController().setUpdatesEnabled(true);
    }
  }

}
