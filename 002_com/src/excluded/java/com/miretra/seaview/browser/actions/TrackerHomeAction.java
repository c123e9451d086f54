/*
 * Opens a tracker home page in the system browser for the repository behind the current project or
 * snapshot. It is enabled only when that repository location exists and is not a file. The address
 * drops the last path segment of the location's URL and appends tracker/home.html.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.ToolTipProvider;

import javax.swing.JComponent;

public class TrackerHomeAction extends BrowserAction implements ToolTipProvider {

  public TrackerHomeAction(BrowserController adapter, HandledAction action) {
    super(adapter, action, 1);
  }

  @Override
  protected boolean shouldEnable() {
    if (super.shouldEnable()) {
      RepositoryLocation node = getNode();
      // No open project, no snapshot locator, or a file location all disable the action.
      if (node == null || node.isFile())
        return false;
      else
        return true;
    }

    return false;
  }

  @Override
  protected void performAction() {
    RepositoryLocation node = getNode();
    // Rechecks the node because it is recomputed here and may differ from when enablement was
    // decided.
    if (node != null && !node.isFile()) {
      String s = node.getUrl().toString();
      // Cuts at the last slash, so a/b/c becomes a/b and the page opened is a/b/tracker/home.html;
      // a URL with no slash is used whole.
      int i = s.lastIndexOf('/');
      if (i != -1) {
        s = s.substring(0, i);
      }
      BrowserLauncher.openUrl(controller.getApplication().getFrame(), s + "/tracker/home.html");
    }
  }

  private RepositoryLocation getNode() {
    if (controller.getProject() == null)
      return null;

    // A project file without a snapshot locator yields null; any other registry is cast to
    // Snapshot, and its location comes from its project's repository.
    if (controller.getProject() instanceof ProjectFile) {
      ProjectFile pf = (ProjectFile) controller.getProject();
      return pf.getSnapshotLocator() != null ? pf.getSnapshotLocator().root : null;
    }
    else {
      // obtain repository/project directly from snapshot
      Snapshot s = (Snapshot) controller.getProject();
      return new RepositoryLocation(s.getProject().getRepository().getLocation());
    }
  }

  @Override
  public String getToolTip(JComponent comp) {
    return null;
  }

}
