/*
 * Reloads the current project through the host. As a registered project listener, it switches
 * itself on when a project loads and off when one unloads; all other project events are ignored.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener2;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.widgets.actions.BoundAction;

/**
 * An action that reloads the current project. It is enabled while a project
 * is loaded.
 */
public class ReloadProjectAction extends ProjectStateAction implements ProjectListener2 {

  /**
   * Public constructor.
   */
  public ReloadProjectAction(
      ProjectBrowser actionHost, BoundAction a) {
    super(actionHost, a, 2);
    // Registering here lets load and unload events drive this action's enabled state for its whole
    // life.
    actionHost.addProjectListener(this);
  }

  protected void performAction() {
    host.reloadProject(true);
  }

  public void projectLoaded(ProjectModel p) {

    // Enablement follows load events directly instead of waiting for a shouldBeEnabled check.
    setActionEnabled(true);

  }

  public void projectUnloaded(ProjectModel p) {

    setActionEnabled(false);

  }

  public void projectOpened(ProjectModel p) {

  }

  public void projectDecorated(ProjectModel p) {

  }

  public void projectClosed(ProjectModel p) {

  }

  public void projectUpdated(ProjectModel p) {

  }

  public void projectCompared(ProjectModel p, Snapshot base) {

  }

}
