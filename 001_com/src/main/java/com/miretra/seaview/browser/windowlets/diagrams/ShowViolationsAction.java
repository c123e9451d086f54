/*
 * Toggles the windowlet's violations dialog: hides it when it is showing, otherwise shows it over
 * the application frame. The runtime passed in is not used.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime;

/**
 *  Shows or hides the violations view
 */
class ShowViolationsAction extends DiagramAction {

  ShowViolationsAction(DiagramSelectorWindowlet windowlet) {
    super(windowlet, windowlet.browser.getApplication().getActionFactory().createAction("Show violations", null));
  }

  @Override
  void runOn(LayeringRuntime rtm) {
    if (windowlet.violations.isShowing()) {
      windowlet.violations.hide();
    } else {
      windowlet.violations.showDialog(windowlet.browser.getApplication().getFrame());
    }
  }
}
