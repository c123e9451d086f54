/*
 * Asks the project factory from the layout settings to open a project by name against the main
 * frame, then makes the returned local project the host's current project. A null return leaves
 * the current project unchanged.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.seaview.browser.ViewContext;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.ui.Environment;

/**
 * An action that lets the project factory open a local project and displays
 * it.
 */
public class OpenProjectByNameAction extends ProjectStateAction {

  public OpenProjectByNameAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 0);

  }

  public void performAction() {

    // The context supplies the project factory, and the environment supplies the parent frame for
    // any dialog the factory shows.
    ViewContext context = host.getContext();
    Environment env = host.getFrame();

    // open
    LocalProject project = context.getLayoutSettings().getProjectFactory().openByName(
        env.getMainFrame());

    if (project != null) {

      host.setProject(project);

    }

  }

}
