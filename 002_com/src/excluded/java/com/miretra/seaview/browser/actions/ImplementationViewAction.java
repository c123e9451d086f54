/*
 * Variant of the mode toggle that always switches the profile to implementation display rather
 * than flipping it. Its button has an empty name and shows the profile's implementation icon.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.widgets.action.HandledAction;

public class ImplementationViewAction extends ToggleModeAction {

  public ImplementationViewAction(BrowserController adapter, HandledAction action) {
    super(adapter, action);
    action.setName("");
    // The profile supplies only an icon key, which the application's icon set resolves to the
    // image shown.
    action.setIcon(adapter.getApplication().getIcons().get(adapter.getWorkspace().getProfile().getImplementationIcon()).getIcon());
    action.setLongDescription("Show containers as implementations (only affects icons)");
  }

  @Override
  protected void performAction() {
    // Sets false instead of toggling, so repeated use keeps the implementation view, and then
    // sends the same decoration notice the parent sends.
    controller.getWorkspace().getProfile().setLogicalModules(false);
    controller.notifyProjectDecorated(new ViewUpdate(2));
  }

}
