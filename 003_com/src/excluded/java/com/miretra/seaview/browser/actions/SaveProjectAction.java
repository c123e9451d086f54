package com.miretra.seaview.browser.actions;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.widgets.actions.BoundAction;

/**
 * An action that triggers the current project to be saved.
 */
public class SaveProjectAction extends ProjectStateAction {

  public SaveProjectAction(ProjectBrowser actionHost, BoundAction a) {
    super(actionHost, a, 2);
  }

  /**
   * Assumes the current project is a LocalProject.
   */
  protected void performAction() {

    // save the current project via the project factory
    LocalProject project = (LocalProject) host.getProject();
    // The factory's result code picks the follow-up: 1 reloads the project, 2 only notifies
    // listeners of an update, and any other value does nothing.
    int code = host.getContext().getLayoutSettings().getProjectFactory().save(
        project, host.getFrame().getMainFrame());

    // take action on result
    if (code == 1) {

      host.reloadProject(true);

    } else if (code == 2) {

      host.fireProjectUpdated();

    }

  }
}
