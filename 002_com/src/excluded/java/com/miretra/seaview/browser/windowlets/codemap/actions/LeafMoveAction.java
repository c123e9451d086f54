package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.HashMap;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.CellNodeCollector;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that moves the nodes of the selected cells.
 */
class LeafMoveAction extends DiagramOpActionHandler {

  final boolean leafOnly;
  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the code map actions context
   * @param action the action to apply
   * @param leafOnly controls the application of this leaf move action
   */
  public LeafMoveAction(CodeMapActions2 context,
      HandledAction action, boolean leafOnly) {
    this.context = context;
    super(context, action);
    this.leafOnly = leafOnly;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  public void updateState(LayeringItem[] items) {
    boolean available = false;
    if(context.controller.isOpen()
        && context.controller.getSession().getContext().isAvailable()) {

      // One usable cell is enough: the loop stops at the first cell that matches nodes or has a
      // pattern node. Items of other types are skipped, not rejected.
      if(items != null && items.length > 0) {
        // check whether any of the cells has a valid pattern
        for(int i = 0; i < items.length; i++) {
          if(items[i] instanceof LayeringCell) {
            LayeringCell cellx = (LayeringCell) items[i];
            // A literal cell counts only if it matches at least one node.
            if(cellx.hasLiteralPattern()) {
              // make sure that the items match something
              HashMap nodes = new HashMap();
              CellNodeCollector.collect(cellx, nodes);
              if(nodes.size() != 0) {
                available = true;
                break;
              }
            }
            else if(cellx.getPattern() != null
                && cellx.getPattern().getNode() != null) {
              available = true;
              break;
            }
          }
        }
      }

    }

    setAvailable(context.diagram.getCurrentNode() != null && available);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // leafOnly selects a LeafMoveOperation on the selection. Otherwise a BulkRestructureAction
    // runs on the current node and the selection.
    if(leafOnly)
      return new com.miretra.foundation.transform.actions.LeafMoveOperation(
          context.controller.getSession().getContext(), context.controller
              .getSession().getMappingHolder().getMapping(), context.diagram
              .getSelection());
    return new com.miretra.foundation.transform.actions.BulkRestructureAction(
        context.controller.getSession().getContext(), context.diagram
            .getCurrentNode(), context.diagram.getSelection());
  }
}
