/*
 * Toggles the windowlet's moved-items dialog: hides it when it is showing, otherwise shows it over
 * the application frame. The runtime passed in is not used.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;

/**
 *  Shows or hides the moved items view
 */
class ShowMovedItemsAction extends DiagramAction {

  ShowMovedItemsAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Show moved items", null));
  }

  @Override
  void runOn(LayeringRuntime rtm) {
    if (windowlet.movedItems.isShowing()) {
      windowlet.movedItems.hide();
    } else {
      windowlet.movedItems.showDialog(windowlet.browser.getApplication().getFrame());
    }
  }
}
