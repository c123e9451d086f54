package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.CopyNamesAction;

/**
 * An action that copies the full names of the selected items to the clipboard.
 */
class CopyNameAction extends OperationAction {

  final CodeMapActions2 context;

  /**
   * Standard constructor.
   * 
   * @param context the window context
   */
  public CopyNameAction(CodeMapActions2 context) {
    this.context = context;
    super(context, context.actionFactory.createAction(
        "Copy name", "copy.gif",
        "Copy the fully qualified name of the selected items to the clipboard"));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.seaview.browser.windowlets.codemap.actions.OperationAction#createOperation()
   */
  @Override
  protected LayeringNode createOperation() {
    // Copies names for the whole diagram selection, resolved through the session's current
    // mapping.
    return new CopyNamesAction(
        context.controller.getSession().getMappingHolder().getMapping(),
        context.diagram.getSelection());
  }
}
