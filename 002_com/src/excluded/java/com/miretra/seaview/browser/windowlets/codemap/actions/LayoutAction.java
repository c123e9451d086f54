package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.LayoutOperation;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that lays out the mapping, available when the model supports it.
 */
class LayoutAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the code map actions context
   * @param action the action to apply
   */
  public LayoutAction(CodeMapActions2 context, HandledAction action) {
    this.context = context;
    super(context, action);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  protected void updateState(LayeringItem[] items) {
    boolean available = false;
    if(context.controller.isOpen()
        && context.controller.getSession().getContext().isAvailable()) {
      // Depends only on the session and the model's layout support; the selection passed in is
      // ignored.
      available = context.controller.getSession().getContext().getModel().getSettings().supportsLayout();
    }
    
    // A current diagram node is still required.
    setAvailable(context.diagram.getCurrentNode() != null && available);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // create model
    return new LayoutOperation(
        context.controller.getSession().getContext(), context.controller
            .getSession().getMappingHolder().getMapping());
  }

}
