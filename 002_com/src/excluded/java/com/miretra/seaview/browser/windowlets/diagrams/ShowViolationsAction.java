/*
 * Toggles the windowlet's violations panel from an icon-less "Show violations" action.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.MutableRuntime;

/**
 * Show / hide the violations panel  
 *
 */
class ShowViolationsAction extends DiagramSelectorAction {

  ShowViolationsAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Show violations", null));
  }


  @Override
  void performAction(MutableRuntime runtime) {
    
    // Each run asks the panel whether it is displayed. A displayed panel is dismissed; otherwise
    // it is displayed with the application's main window, reached via the regional controller.
    if (windowlet.violationsPanel.isDisplayed())
      windowlet.violationsPanel.dismiss();
    else
      windowlet.violationsPanel.display(windowlet.regionalController.getBrowser().getApplication().getMainWindow()); 
        
  }

}
