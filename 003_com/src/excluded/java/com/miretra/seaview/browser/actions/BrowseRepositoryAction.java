/*
 * Shows a new-repository panel in a dialog, then opens the created repository's base URL in the
 * repository browser if the panel reports one. Closing the dialog disposes it.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.seaview.repochooser.NewRepositoryPanel;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.panel.PanelDialog;

import javax.swing.WindowConstants;

/**
 * An action that lets the user create a new repository and then opens its
 * location in the repository browser.
 */
public class BrowseRepositoryAction extends ProjectStateAction {

  public BrowseRepositoryAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 0);

  }

  protected void performAction() {

    NewRepositoryPanel p = new NewRepositoryPanel(host.getMenuBuilder());

    PanelDialog d = new PanelDialog(
        host.getFrame().getMainFrame(), p);

    // Disposing on close means each run builds a fresh panel and dialog rather than reusing a
    // hidden one.
    d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    d.show(null);

    // A null result means no repository was created, so the browser is not touched.
    if (p.getCreatedRepository() != null) {

      host.getSettings().getRepositoryBrowser().openLocation(
          new SourceLocation(p.getCreatedRepository().getBaseUrl()));

    }

  }
}
