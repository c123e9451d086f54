/*
 * Variant of the mode toggle that always switches the profile to logical-module display rather
 * than flipping it. Its button has an empty name and shows the profile's logical-module icon.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.widgets.action.HandledAction;

public class LogicalModulesAction extends ToggleModeAction {

  public LogicalModulesAction(BrowserController adapter, HandledAction action) {
    super(adapter, action);
    action.setName("");
    // The profile supplies only an icon key, which the application's icon set resolves to the
    // image shown.
    action.setIcon(adapter.getApplication().getIcons().get(adapter.getWorkspace().getProfile().getLogicalModuleIcon()).getIcon());
    action.setLongDescription("Show all containers as logical modules (only affects icons)");
  }

  @Override
  protected void performAction() {
    // Sets true instead of toggling, so repeated use keeps logical modules, and then sends the
    // same decoration notice the parent sends.
    controller.getWorkspace().getProfile().setLogicalModules(true);
    controller.notifyProjectDecorated(new ViewUpdate(2));
  }

}
