/*
 * After a yes/no confirmation that names the current association, clears the local project's
 * options and refreshes this action's enabled state, which depends on those options being set.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.ui.Messages;

/**
 * An action that breaks the association between the current local Project and
 * any project on an Repository.
 */
public class DisassociateAction extends ProjectStateAction {

  public DisassociateAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 2);

  }

  protected boolean shouldBeEnabled() {

    // Casts the current project to LocalProject, so any other project type makes this check throw.
    return super.shouldBeEnabled() && ((LocalProject) host.getProject()).getOptions() != null;

  }

  protected void performAction() {

    // get local project
    LocalProject project = (LocalProject) host.getProject();

    Messages msgs = new Messages("Disassociate project", host.getFrame().getMainFrame());

    if (msgs.confirmYesNo(
        "Remove the association between this project and " + project.getOptions().toString() + "?"
    )) {

      project.setOptions((SnapshotProxy) null);
      // Needed because shouldBeEnabled now returns false; without it the action would stay enabled
      // with nothing left to disassociate.
      updateEnabledState();

    }

  }
}
