package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.List;

import javax.swing.Action;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.layering.connector.DiagramItem;

/**
 * An expand toggle action that simulates a plain double click on the
 * selected items.
 */
class DoubleClickExpandAction extends ExpandToggleAction {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the window context
   */
  DoubleClickExpandAction(CodeMapActions2 context) {
    this.context = context;
    super(context);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.seaview.browser.windowlets.codemap.actions.ExpandToggleAction#getExpandLabel()
   */
  @Override
  protected String getExpandLabel() {
    return "<html>Expand   <b>(Dbl-click)</b>";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.seaview.browser.windowlets.codemap.actions.ExpandToggleAction#getCollapseLabel()
   */
  @Override
  protected String getCollapseLabel() {
    return "<html>Collapse   <b>(Dbl-click)</b>";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#execute(javax.swing.Action)
   */
  @Override
  public void execute(Action initiator) {
    // Simulate a double click on the selected items
    List items = context.diagram.getSelection();
    // di is the diagram item of the first selected element, or null if the selection is empty or
    // starts with something that is not a LayeringItem.
    DiagramItem di = null;
    if(items != null && items.size() > 0
        && items.get(0) instanceof LayeringItem)
      di = context.diagram.getItemMap().findItem((LayeringItem) items.get(0));
    // Passes true where ExpandToggleAction passes false, which separates the plain double click
    // from the Alt-double-click variant named in the labels.
    context.modelListener.diagramItemDoubleClicked(
        context.diagram, items, di, true);
  }

}
