/*
 * Collapses everything shown in the code map by releasing the current node's cached graph through
 * the diagram model's command stack and then refreshing the diagram. The action is enabled only
 * when nothing is selected, and it overrides execute instead of going through the base
 * operation-building path.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.List;

import javax.swing.Action;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.ReleaseNodesAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action that collapses all of the elements in the current view.
 */
class CollapseAllAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context code map actions context
   */
  public CollapseAllAction(CodeMapActions2 context) {
    this.context = context;
    super(context, context.actionFactory.createAction(
        "<html>Collapse all", "collapse.gif"));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  protected void updateState(LayeringItem[] selection) {
    // Availability is inverted relative to most actions here: any non-empty selection disables it,
    // while a null or empty selection enables it.
    if(selection != null && selection.length != 0)
      super.setAvailable(false);
    else
      super.setAvailable(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#execute(javax.swing.Action)
   */
  @Override
  public void execute(Action initiator) {
    if(null == null) {
      List leaves = context.diagram.getCurrentNode()
          .getGraphCached(true, true);
      ReleaseNodesAction action = new ReleaseNodesAction(leaves, true);
      // The release command runs through the command stack taken from its own diagram model. The
      // refresh afterwards redraws the view so it shows the released nodes.
      action.getDiagramModel().getCommandStack().execute(action);
      context.diagram.refresh(true);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // The execute override above never calls buildOperation, so reaching this method throws.
    throw new IllegalStateException("should never be called here");
  }

}
