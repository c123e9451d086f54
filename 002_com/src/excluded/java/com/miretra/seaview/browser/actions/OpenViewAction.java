/*
 * Opens the current project or snapshot through the controller's navigation handler. The snapshot
 * flag fixed at construction selects the value passed to the superclass and is forwarded when a
 * project file is opened.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;

public class OpenViewAction extends BrowserAction {

  private final boolean snapshot;

  public OpenViewAction(BrowserController adapter, HandledAction action, boolean snapshot) {
    super(adapter, action, snapshot ? 2 : 1);
    this.snapshot = snapshot;
  }

  @Override
  protected boolean shouldEnable() {
    boolean enable = super.shouldEnable();

    // Only the non-snapshot variant additionally requires the project to report itself viewable.
    if (enable && !snapshot && !controller.getProject().isViewable())
      enable = false;

    return enable;
  }

  @Override
  protected void performAction() {
    ModelRegistry p = controller.getProject();
    if (p != null) {
      // Any registry that is not a ProjectFile is cast to Snapshot, and the snapshot flag applies
      // only to project files.
      if (p instanceof ProjectFile) {
        controller.getNavigationHandler().open((ProjectFile) p, snapshot);
      }
      else {
        controller.getNavigationHandler().open((Snapshot) p);
      }
    }
  }
}
