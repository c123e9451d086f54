package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.widgets.actions.BoundAction;

/**
 * Clears the snapshot the current project is being compared with, and is enabled only while such a
 * comparison exists.
 */
public class ClearSnapshotAction extends ProjectStateAction {
  public ClearSnapshotAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 1);

  }

  protected boolean shouldBeEnabled() {

    // Builds on the base rule so the action stays off when there is no comparison to clear.
    return super.shouldBeEnabled() && host.getComparedSnapshot() != null;

  }

  protected void performAction() {

    // no delta to compare with now
    host.compareWith((Snapshot) null);

  }

}
