/*
 * Flips the profile's logical-modules flag each time it runs, then notifies the controller that
 * the project was decorated, using a ViewUpdate built with 2. Subclasses override performAction to
 * force one setting instead.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.widgets.action.HandledAction;

public class ToggleModeAction extends BrowserAction {

  public ToggleModeAction(BrowserController adapter, HandledAction action) {
    super(adapter, action, 1);
  }

  @Override
  protected void performAction() {
    controller.getWorkspace().getProfile().setLogicalModules(!controller.getWorkspace().getProfile().isLogicalModules());
    controller.notifyProjectDecorated(new ViewUpdate(2));
  }

}
