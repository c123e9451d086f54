package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.OrderOperation;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that orders the mapping, available when the model supports it.
 */
class OrderAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the code map actions context
   * @param action the action to apply
   */
  public OrderAction(CodeMapActions2 context, HandledAction action) {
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
      // Depends only on the session and the model's order support; the selection passed in is
      // ignored.
      available = context.controller.getSession().getContext().getModel().getSettings().supportsOrder();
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
    return new OrderOperation(
        context.controller.getSession().getContext(), context.controller
            .getSession().getMappingHolder().getMapping());
  }

}
