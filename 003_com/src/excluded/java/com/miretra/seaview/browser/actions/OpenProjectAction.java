/*
 * Builds a two-tab wizard once and reuses it: one tab is a local file page, the other a repository
 * project page. Each run seeds the wizard from the last local file and repository project stored
 * in the settings. If the wizard closes without cancel, the tab shown at that moment decides the
 * outcome: the local page opens the chosen file through the host, and the repository page makes
 * the selected snapshot the host's project. The pages and the wizard live in fields, so later runs
 * work on the same instances and keep their state.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.seaview.repochooser.DepotChooserPanel;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.panel.FileChooserPanel;
import com.miretra.widgets.panel.TabbedWizard;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JCheckBox;

/**
 * An action that lets the user pick a local or repository project and opens
 * it.
 */
public class OpenProjectAction extends ProjectStateAction {

  /**
   * Assigned inside buildDialog on the first run; performAction relies on it being set once
   * buildDialog has returned.
   */
  private LocalProjectPage localPage;

  private RepositoryProjectPage repositoryPage;

  /**
   * Created lazily on the first run and reused by every later invocation.
   */
  private TabbedWizard dialog;

  public OpenProjectAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 0);

  }

  protected void performAction() {

    // get dialog
    TabbedWizard dialog = buildDialog();

    // Reseeded from settings on every run, so the page starts at the last local project file.
    localPage.setSelectedFile(host.getSettings().getProjectSettings().getLocalProjectFile());

    // last repository project
    SnapshotProxy project = host.getSettings().getProjectSettings().getRepositoryProject();

    if (project != null) {

      repositoryPage.autoSelect(project);
      // The tick box mirrors the saved proxy's liteView flag.
      repositoryPage.normalModeBox.setSelected(project.liteView);

    }

    // allow selection of available projects

    dialog.show(null);

    if (!dialog.isCancelled()) {

      // Only the tab visible at confirmation counts; the other page's selection is ignored.
      if (dialog.getCurrentPanel() instanceof LocalProjectPage) {

        LocalProjectPage p = (LocalProjectPage) dialog.getCurrentPanel();

        // open the selected file
        host.openFile(p.getSelectedFile());

      } else {

        RepositoryProjectPage p = (RepositoryProjectPage) dialog.getCurrentPanel();
        Snapshot s = p.getSelectedSnapshot();

        // Lite view is on when the box is ticked or the snapshot has no detail. For example, an
        // unticked box with hasDetail false still gives lite view true.
        s.setLiteView(p.normalModeBox.isSelected() || !s.hasDetail());
        host.setProject((ProjectModel) s);

      }

    }

  }

  private TabbedWizard buildDialog() {

    // Only the first call builds the pages and the wizard; later calls return the same wizard with
    // whatever state its pages kept.
    if (dialog == null) {

      ArrayList list = new ArrayList();

      list.add(localPage = new LocalProjectPage());
      list.add(repositoryPage = new RepositoryProjectPage());

      dialog = new TabbedWizard(host.getFrame().getMainFrame(), list, true);
      dialog.setHelpContext(host.getFrame().getOptions());
      dialog.setTitle("Open project");
      dialog.setSize(700, 560);

      try {

        // If the first saved project entry is a repository snapshot proxy, the repository tab
        // opens first. Any exception here, such as a missing entry or a failed cast, is swallowed,
        // and the first tab stays selected.
        ProjectProxy proxy = (ProjectProxy) host.getSettings().getProjectSettings().getEntry(0);

        if (proxy instanceof SnapshotProxy) {

          // default to repository view
          dialog.selectPage(1);

        }

      } catch (Exception e) {
      }

    }

    return dialog;

  }

  private class LocalProjectPage extends FileChooserPanel {
    LocalProjectPage() {
      super(host.getSettings().getLocalFileChooser());
      setIcon(host.getFrame().getResources().findResource(
          Branding.getBrand().getOpenProjectIconPath()).getIcon());
    }

    public String getTitle() {

      return "Local projects";

    }

    public String getMessage() {

      return "Local projects point at code on the local machine. The code is re-parsed each time a local project is opened.";

    }

    /**
     * Accepts any initial value, so the wizard never rejects this page for its input.
     */
    public boolean accepts(Object initial) {

      return true;

    }

  }

  private class RepositoryProjectPage extends DepotChooserPanel {

    private final JCheckBox normalModeBox;

    RepositoryProjectPage() {

      super(host.getMenuBuilder());
      setIcon(host.getFrame().getResources().findResource(
          Branding.getBrand().getRepositoryIconPath()).getIcon());

      normalModeBox = new JCheckBox("Open in normal mode (even if published with details)");

      Box b = Box.createVerticalBox();

      // Adds an empty row before the tick box.
      addRow(b, new Object[0], 10);

      addRow(b, new Object[]{normalModeBox, null}, 3);

      add(b, BorderLayout.SOUTH);

    }

    public String getTitle() {

      return "Repository projects";

    }

    public String getMessage() {

      return "Repository projects store complete code models that can be opened without access to the code.";

    }

    protected boolean showSnapshotSelector() {

      return true;

    }

  }

}
