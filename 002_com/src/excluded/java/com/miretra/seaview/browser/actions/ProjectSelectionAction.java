/*
 * Reloads the project asynchronously when run, and registers itself as a project listener at
 * construction so it can track which kind of registry is open. Only the open and close callbacks
 * change its state; every other callback is empty.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.frames.PerspectiveFrame;

public class ProjectSelectionAction extends BrowserAction implements ProjectListener {

  public ProjectSelectionAction(BrowserController adapter, HandledAction action) {
    super(adapter, action, 2);

    // Registering in the constructor lets the action react to open and close events from its
    // creation onward.
    adapter.addProjectListener(this);
  }

  @Override
  protected void performAction() {
    controller.loadProjectAsync(1, true);
  }

  @Override
  public void projectOpened(ModelRegistry reg) {
    // Enabled only for a ProjectFile; a Snapshot, any other registry, or null (instanceof is false
    // for null) disables it.
    setActionEnabled(reg instanceof ProjectFile);
  }

  @Override
  public void projectClosed(ModelRegistry reg) {
    // Closing any registry disables the action until the next ProjectFile opens.
    setActionEnabled(false);
  }

  @Override
  public void snapshotChanged(ModelRegistry registry, Snapshot snap) {
    // no op
  }

  @Override
  public void projectSaved(ModelRegistry registry) {
    // no op
  }

  @Override
  public void projectOpening(ModelRegistry registry) {
    // no op
  }

  @Override
  public void projectUpdated(ModelRegistry registry) {
    // no op
  }

  @Override
  public void projectDecorated(ModelRegistry registry) {
    // no op
  }

  @Override
  public void perspectiveChanged(PerspectiveFrame pframe) {
    // no op
  }

}
