/*
 * A menu action that empties the current model's exclude list, then reloads the model and marks it
 * modified; a failure is printed, and the list may already be cleared by then.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.Action;

import com.miretra.widgets.actions.ActionAdapter;

class IncludeAllAction extends ActionAdapter {
  
  IncludeAllAction(ExcludedItemsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void performAction(Action a) {
    try {
      windowlet.controller.getCurrentModel().getSettings().getExcludesFromXS().clear();
      windowlet.controller.reloadModel(2, true);
      windowlet.controller.getCurrentModel().setModified(true);  
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
  }

  
  final ExcludedItemsWindowlet windowlet;

}
