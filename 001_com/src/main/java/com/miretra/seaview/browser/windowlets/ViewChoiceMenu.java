package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ProjectProxy;
import com.miretra.widgets.RecentsMenu;

import javax.swing.JMenu;

class ViewChoiceMenu extends RecentsMenu
{

  final BrowserWindow window;

  ViewChoiceMenu(BrowserWindow window, JMenu menu, int position)
  {

    super(
        window.controller.getProjectManager().getProjectRecents(), menu, position);

    this.window = window;

  }

  /**
   * called when an item is selected from the list
   */
  @Override
  public void populate(Object data)
  {
    // The chosen project opens only if closing the current model succeeds. If the close is
    // refused, the current project stays open.
    if (window.controller.switchModel((ModelHolder) null)) // closes the existing view 
    { // (if any)
      window.controller.openLink((ProjectProxy) data);
    }

  }

}
