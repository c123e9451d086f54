package com.miretra.seaview.browser.actions;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.ToolTipProvider;

import javax.swing.JComponent;

/**
 * An action that opens the tracker web page of the repository behind the
 * current project. If there is no such repository, or it is a file, this
 * action is disabled.
 */
public class OpenTrackerAction extends ProjectStateAction implements ToolTipProvider {

  public OpenTrackerAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 1);

  }

  /**
   * Enabled only when the base state allows it and the project maps to a repository location that
   * is not a file.
   */
  protected boolean shouldBeEnabled() {

    if (super.shouldBeEnabled()) {

      // only enabled for a repository that is not a file

      SourceLocation repository = getRepository2();
      return repository != null && !repository.isFile();

    }

    return false;

  }

  protected void performAction() {

    SourceLocation repository = getRepository2();
    // Checked again because the project may have changed since enablement was last computed.
    if (repository != null && !repository.isFile()) {

      String url = repository.getUrl().toString();
      // Drops the last path segment, so a URL ending in /repo/main is cut to end in /repo before
      // /tracker/home.html is appended. A URL with no slash is used whole.
      int last = url.lastIndexOf('/');
      if (last != -1) {

        url = url.substring(0, last);

      }

      BrowserLauncher.openLinkInBackground(
          host.getFrame().getMainFrame(), url + "/tracker/home.html");

    }

  }

  /**
   * A local project yields its association's location, or null when unassociated; any other
   * project is cast to Snapshot and yields its repository's base URL.
   */
  private SourceLocation getRepository2() {

    if (host.getProject() == null) {

      return null;

    }

    if (host.getProject() instanceof LocalProject) {

      LocalProject p = (LocalProject) host.getProject(); // must be!
      return p.getOptions() != null ? p.getOptions().location : null;

    } else {

      Snapshot s = (Snapshot) host.getProject();
      return new SourceLocation(s.getDepot().getRepository().getBaseUrl());

    }

  }

  public String toolTipFor(JComponent synopsisComponent) {

    return null;

  }

}
