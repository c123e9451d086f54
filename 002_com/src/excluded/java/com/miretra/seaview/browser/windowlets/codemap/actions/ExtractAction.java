/*
 * Offers extraction for exactly one selected cell whose pattern links to a movable, non-container
 * node that has a parent other than the root. findExtractable encodes that rule. updateState uses
 * it for availability, and buildOperation uses it to get the node it wraps in a MoveUpAction
 * against the current mapping.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.MoveUpAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that extracts the node linked to a single selected cell.
 */
class ExtractAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context
   *          the window context
   */
  public ExtractAction(CodeMapActions2 context) {
    this.context = context;
    super(
        context, context.actionFactory.createAction("Extract", "tree.gif"));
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
      available = findExtractable(selection) != null;
    }

    setAvailable(context.diagram.getCurrentNode() != null && available);
  }

  
  /**
   * Returns null when the selection is null, has any length but one, holds a non-cell, or the
   * cell's pattern or pattern node is missing.
   */
  private HiNode findExtractable(LayeringItem[] selection) {
    // validity criteria based on one selected cell whose pattern is
    // linked to a node with a non-root parent
    if(selection != null && selection.length == 1
        && selection[0] instanceof LayeringCell) {
      LayeringCell cell = (LayeringCell) selection[0];
      if(cell.getPattern() != null && cell.getPattern().getNode() != null) {
        HiNode node = cell.getPattern().getNode();
        // Rejects unmovable nodes, containers, nodes without a parent, and nodes sitting directly
        // under the root.
        if(node.isMovable() && !node.isContainer() && node.getParent2() != null
            && !node.getParent2().isRoot()) {
          return node;
        }
      }
    }
    return null;
  }
  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // The first selected item is cast to a cell because updateState enabled the action only for a
    // single-cell selection. The found node is then passed to MoveUpAction.
    HiNode directory = findExtractable(new LayeringCell[] {
        (LayeringCell) context.diagram.getSelection().get(0) });
    return new MoveUpAction(
        context.controller.getSession().getContext(), context.controller
            .getSession().getMappingHolder().getMapping(), directory);
  }
}
