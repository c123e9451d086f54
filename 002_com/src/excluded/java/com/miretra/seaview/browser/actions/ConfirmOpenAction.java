/*
 * Asks the user, through the profile's dialogs, to confirm opening the current project, which is
 * cast to ProjectFile, and then acts on the integer answer.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;

public class ConfirmOpenAction extends BrowserAction {

  public ConfirmOpenAction(BrowserController adapter, HandledAction action) {
    super(adapter, action, 2);
  }

  @Override
  protected void performAction() {
    ProjectFile p = (ProjectFile) controller.getProject();

    int r = controller.getWorkspace().getProfile().getDialogs().confirmOpen(p, controller.getApplication().getFrame());
    // An answer of 1 reloads the project asynchronously, 2 only notifies listeners that the
    // project was updated, and any other value does nothing.
    if (r == 1) {
      controller.loadProjectAsync(0, true);
    }
    else if (r == 2) {
      controller.notifyProjectUpdated();
    }
  }

}
