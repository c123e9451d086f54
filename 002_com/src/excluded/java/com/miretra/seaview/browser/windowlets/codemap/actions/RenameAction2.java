/*
 * Enables renaming for exactly one selected cell whose pattern links to a node. It builds a
 * RenameAction from the controller, a null second argument and the current diagram selection.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that renames a mapping pattern.
 */
class RenameAction2 extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context
   *          the window context
   */
  public RenameAction2(CodeMapActions2 context) {
    this.context = context;
    super(
        context, context.actionFactory.createAction("Rename", "rename.gif"));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  protected void updateState(LayeringItem[] selection) {

    boolean available = false;
    if(context.controller.isOpen()
        && context.controller.getSession().getContext().isAvailable()) {
      // The checks short-circuit in order, so the cast and the pattern calls run only after the
      // length and type are confirmed. For example, two selected cells, or one cell with no
      // pattern, leave the action unavailable.
      available = selection != null && selection.length == 1
          && selection[0] instanceof LayeringCell
          && ((LayeringCell) selection[0]).getPattern() != null
          && ((LayeringCell) selection[0]).getPattern().getNode() != null;
    }

    // Availability also needs an open controller, an available context and a current diagram node.
    setAvailable(context.diagram.getCurrentNode() != null && available);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // create operation
    return new RenameAction(context.controller, null,
        context.diagram.getSelection());
  }
}
