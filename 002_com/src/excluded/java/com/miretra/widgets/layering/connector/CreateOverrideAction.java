package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;

import javax.swing.Action;

public class CreateOverrideAction extends LayeringAction {

 final ActionContext context;


 public CreateOverrideAction(ActionContext context) {
      super(context, context.messages.getString("Create override", "override-add.gif"));
      this.context = context;
  }

  @Override
  public void onChanged(LayeringItem[] items) {
    boolean isOverrideTarget = false;

        if (context.canvas.getController().getSelected() instanceof RowNode) {
        isOverrideTarget = true;
      }

    setEnabledState(context.canvas.getDiagramModel() != null && isOverrideTarget);
  }

  @Override
  public void execute( Action action) {
    // The RowNode check is repeated, so nothing happens if the selection changed since the action
    // was enabled.
    if (context.canvas.getController().getSelected() instanceof RowNode) {
      context.canvas.getController().setUpdatesEnabled(true);
    }
  }

}
