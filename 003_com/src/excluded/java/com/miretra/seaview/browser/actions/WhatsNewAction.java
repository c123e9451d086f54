/*
 * Lets the user pick an earlier snapshot and asks the host to compare the current project with it.
 * For a repository snapshot, the version list comes from that snapshot's own depot. For a local
 * project, the association stored in its options is first opened in the background; if there is no
 * association, the "associate" command is run to set one up. Before comparing, the chosen
 * snapshot's lite view is matched to the current project, and the comparison is refused when the
 * current project needs detail the snapshot lacks. comparedAssociation carries the last accepted
 * choice into later version lists.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.seaview.repochooser.SnapshotChooserPanel;
import com.miretra.util.Diagnostics;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.controller.HelpTexts;
import com.miretra.widgets.panel.PanelDialog;
import com.miretra.widgets.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action that lets the user select a previous version and compares it with
 * the current version, if possible.
 */
public class WhatsNewAction extends ProjectStateAction {

  /**
   * Set each time the chooser accepts, and read by findDepotIndex to reselect the same depot and
   * label; it persists across runs of this action.
   */
  private SnapshotProxy comparedAssociation;

  public WhatsNewAction(ProjectBrowser hostComponent, BoundAction action) {

    super(hostComponent, action, 1);

  }

  protected boolean shouldBeEnabled() {

    // Also requires the current project to have a model.
    return super.shouldBeEnabled() && host.getProject().getModel() != null;

  }

  protected void performAction() {

    if (host.getProject() instanceof LocalProject) {

      LocalProject project = (LocalProject) host.getProject();

      // No options means no association, so the user is offered the chance to create one first.
      if (project.getOptions() == null) {

        Messages msgs = new Messages("Project not associated", host.getFrame().getMainFrame());

        if (msgs.confirmYesNo(
            "<html>The <b>What's new?</b> feature is only available for a <br>" + "local project if it is <i>associated</i> with a repository project. <br><br>" + "Would you like to associate now?"
        )) {

          startComparison(project, null);

        }

      } else {

        startComparison(project, project.getOptions());

      }

    } else {

      Snapshot s = (Snapshot) host.getProject();

      // Fewer than two snapshots means no other version exists, for example a depot holding only
      // the current one.
      if (s.getDepot().getNumSnapshots() < 2) {

        createTrimmedLabel().showInfo(
            "<html><b>The version history for this project is not available.\n\n" + "Please publish at least one older (or newer!) version " + "of this code-base."
        );

      } else {

        chooseVersion(s, null);

      }

    }

  }

  /**
   * current is the value given to the dialog: the snapshot itself for repository projects, or the
   * opened depot for local ones. more is the extra listener for the chooser, which is the opener
   * for local projects and null otherwise.
   */
  private void chooseVersion(Object current, ActionListener more) {

    // get panel/dialog
    SnapshotChooserPanel sp = new VersionChooser(more);

    PanelDialog pd = new PanelDialog(
        host.getFrame().getMainFrame(), sp);

    pd.show(current);

    // A cancel or an empty selection leaves the comparison unchanged.
    if (!pd.isCancelled() && sp.getSelectedSnapshot() != null) {

      if (ensureDetailAvailable(sp.getSelectedSnapshot())) {

        host.compareWith(sp.getSelectedSnapshot());

      }

    }

  }

  private boolean ensureDetailAvailable(Snapshot other) {

    boolean ok = true;

    // A lite current project forces the other snapshot to lite. Otherwise the other snapshot must
    // have detail; if it lacks detail, the user gets advice and false is returned.
    if (host.getProject().isLiteView()) {

      other.setLiteView(true);

    } else if (other.hasDetail()) {

      other.setLiteView(false);

    } else {

      Messages msgs = new Messages("What's new?", host.getFrame().getMainFrame());

      // The advice depends on whether the current project is a repository snapshot or a local
      // project.
      String advice = host.getProject() instanceof Snapshot ? "re-open the current snapshot in overview mode." : "set granularity=overview in your project properties.";

      msgs.showInfo(
          "<html>Structural differencing is not available because the selected version <br>" + "is only available in overview mode. To perform this comparison, you <br>" + "will first need to " + advice
      );

      ok = false;

    }

    return ok;

  }

  private void startComparison(LocalProject project, SnapshotProxy association) {

    // With no association, the registered "associate" command runs first with a null event.
    if (association == null) {

      host.getContext().getCommandRegistry().lookup("associate").actionPerformed(
          null);

    }

    // The options are read again after that command, so a cancelled association ends here with
    // nothing opened.
    if (project.getOptions() != null) {

      new WhatsNewOpener(project).start();

    }

  }

  private class VersionChooser extends SnapshotChooserPanel {

    VersionChooser(ActionListener more) {

      super(host.getMenuBuilder(), more);

    }

    public String getTitle() {

      return "What's new";

    }

    public String getMessage() {

      Diagnostics.record(HelpTexts.entries[0]);

      return "Please select an older version of your project from the list below and confirm with OK." + "<br><br>" + "See the \"how XS changed\" column in the XS perspective to see which items got more or less complex." + "(Not supported for snapshots published with older versions)." + "<br><br>" + "<b>" + Branding.getBrand().getAppName() + "</b> will then perform a full structural comparison between your current model and the " + "selected version, and highlight all new items and dependencies. This allows you to quickly focus " + "in on significant change and e.g. identify any areas where the structure is degrading.";

    }

    public boolean accepts(Object participant) {

      // Records the selection before delegating, so it is stored whatever super decides.
      comparedAssociation = new SnapshotProxy(getSelectedSnapshot());

      return super.accepts(participant);

    }

    protected int findDepotIndex(Depot repoProject) {

      // When the depot matches the last compared association's name, the snapshot with the same
      // label is preselected. For example, if the last label was "v2" in depot "app", listing
      // "app" returns the index of "v2". Otherwise the default lookup applies.
      if (comparedAssociation != null && repoProject.getName().equals(comparedAssociation.name)) {

        // lookup by snapshot
        for (int i = 0; i < model2.getSize(); i++) {

          if (((Snapshot) model2.getElementAt(i)).getLabel().equals(
              comparedAssociation.getLabel())) {

            return i;

          }

        }

      }

      return super.findDepotIndex(repoProject);

    }

  }

  private class WhatsNewOpener extends RepositoryOpener implements ActionListener {

    final LocalProject project;

    WhatsNewOpener(LocalProject project) {

      super(host, project.getOptions());
      this.project = project;

    }

    protected void onDepotOpened(Repository r, Depot depot) {

      // Shows the version chooser for the opened depot, with this opener as the extra listener.
      chooseVersion(depot, this);

    }

    protected void onAssociationMissing(Repository repository, String name) {

      String msg = "<html>Bad association: project '" + name + "' not found<br><br>" + "Continue anyway?";

      if (createTrimmedLabel().confirmYesNo(msg)) {

        // Passing null restarts the flow by running the associate command, so the user can pick a
        // new association.
        startComparison(project, null);

      }

    }

    protected void onOpenFailed(SourceLocation location, Exception cause) {

      String msg = "<html>Bad association: failed to open the repository at " + location.toDisplayString() + ".<br><br>" + "Would you like to change the association and continue?";

      if (createTrimmedLabel().confirmYesNo(msg)) {

        // try again with manual association
        startComparison(project, null);

      }

    }

    /**
     * Handles the chooser's extra control by starting over with a fresh association.
     */
    public void actionPerformed(ActionEvent e) {

      startComparison(project, null);

    }

  }

}
