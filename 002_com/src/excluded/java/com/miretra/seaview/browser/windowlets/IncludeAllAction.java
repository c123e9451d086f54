/*
 * Action that empties the project's excluded-items list, resets controller state 2 and marks the
 * project modified.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.Action;

class IncludeAllAction extends com.miretra.widgets.action.ActionHandler {

  final ExcludedItemsHost owner;

  IncludeAllAction(ExcludedItemsHost owner) {
    this.owner = owner;
  }


  @Override
  public void execute(Action action) {
    try {

      owner.controller.getProject().getConfiguration().
          getExcludedItems().clear();


      // The reset and the modified flag happen only if clearing succeeded; any exception is
      // printed instead.
      owner.controller.resetState(2, true);

      owner.controller.getProject().setModified(true);
    } catch (Exception oye) {
      oye.printStackTrace();
    }
  }
}
