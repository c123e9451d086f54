package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.RealizeOperation;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that converts logical model nodes into new physical nodes. This
 * action transform logic to physical model.
 */
class RealizeAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the window context
   */
  public RealizeAction(CodeMapActions2 context) {
    this.context = context;
    super(context, context.actionFactory.createAction("Realize",
        "realize-partitions.gif",
        "Convert the selected logical groups into new physical items"));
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

      // Every selected item must be a cell with a literal pattern. A non-cell item, a
      // pattern-bound cell or an empty selection leaves the action unavailable.
      if(items != null && items.length > 0) {

        // check that every item is a cell with a literal pattern
        available = true;
        for(int i = 0; i < items.length; i++) {
          if(items[i] instanceof LayeringCell) {
            LayeringCell cellx = (LayeringCell) items[i];
            if(!cellx.hasLiteralPattern()) {
              available = false;
              break;
            }
          }
          else {
            available = false;
            break;
          }
        }
      }

    }

    // A valid selection is still refused when the diagram has no current node.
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
    return new RealizeOperation(
        context.controller.getSession().getContext(), context.controller
            .getSession().getMappingHolder().getMapping(), context.diagram
            .getSelection());
  }

}
