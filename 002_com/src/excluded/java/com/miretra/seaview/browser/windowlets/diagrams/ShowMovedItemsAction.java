/*
 * Toggles the windowlet's moved-items panel from an icon-less "Show moved items" action. Each run
 * closes an open panel, or otherwise opens it with the application's main window, which is reached
 * through the regional controller.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.MutableRuntime;

/**
 * Show / hide the panel  
 *
 */
class ShowMovedItemsAction extends DiagramSelectorAction {
  
  ShowMovedItemsAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Show moved items", null));
  }

  @Override
  void performAction(MutableRuntime runtime) {
    
    // The open state is read from the panel itself, so no flag is kept here.
    if (windowlet.movedItemsPanel.isOpen())
      windowlet.movedItemsPanel.close();
    else 
      windowlet.movedItemsPanel.open(windowlet.regionalController.getBrowser().getApplication().getMainWindow());
        
  }

}
