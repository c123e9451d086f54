package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.HashMap;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.CellNodeCollector;
import com.miretra.foundation.transform.actions.CollectNodesAction;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * Partitions the selected elements.
 */
class PartitionAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the code map actions context
   * @param action the action to apply
   */
  public PartitionAction(CodeMapActions2 context, HandledAction action) {
    this.context = context;
    super(context, action);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  public void updateState(LayeringItem[] items) {
    // Every selected item must be a cell or an Override; a null or empty selection leaves the
    // action unavailable.
    boolean available = false;
    if(context.controller.isOpen()
        && context.controller.getSession().getContext().isAvailable()) {

      if(items != null && items.length > 0) {

        // check that every one of the cells has a valid pattern
        available = true;
        boolean cell = false;
        boolean override = false;
        for(int i = 0; i < items.length; i++) {
          if(items[i] instanceof LayeringCell) {
            LayeringCell cellx = (LayeringCell) items[i];
            // A literal cell counts only if CellNodeCollector finds at least one node for it. It
            // does not set the cell flag, so it may be mixed with overrides.
            if(cellx.hasLiteralPattern()) {
              // make sure that the items match something
              HashMap nodes = new HashMap();
              CellNodeCollector.collect(cellx, nodes);
              if(nodes.size() == 0) {
                available = false;
                break;
              }
            }
            else {
              // A non-literal cell needs a pattern bound to a node, and only these cells conflict
              // with overrides.
              if(cellx.getPattern() == null
                  || cellx.getPattern().getNode() == null) {
                available = false;
                break;
              }
              // pattern cells cannot be mixed with overrides
              cell = true;
              if(override) {
                available = false;
                break;
              }
            }
          }
          else if(items[i] instanceof com.miretra.foundation.layering.Override) {
            // overrides cannot be mixed with pattern cells
            override = true;
            if(cell) {
              available = false;
              break;
            }
          }
          else {
            // Any other item type disables the action.
            available = false;
            break;
          }
        }
      }

    }

    // Even a valid selection is refused when the diagram has no current node.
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
    return new CollectNodesAction(
        context.controller.getSession().getContext(),
        context.diagram.getCurrentNode(), context.diagram.getSelection());
  }

}
