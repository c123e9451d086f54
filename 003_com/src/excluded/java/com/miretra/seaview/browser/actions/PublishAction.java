/*
 * Publishes the current local project into a repository once the publisher licence check passes.
 * It first fills a PublishJob context with the layout settings, project, model, views and publish
 * options. With an association, it opens the associated repository in the background and shows an
 * options dialog when the open succeeds. Without one, it walks the user through a source step and
 * then an options step. A confirmed dialog starts a background task that runs the job, then, on
 * the UI thread, offers to associate the local project with the depot just published to. A failed
 * open or a missing depot can fall back to the unassociated path.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.util.state.InvalidStateException;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectStateAction;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.progress.TaskCancelledException;
import com.miretra.util.background.BackgroundTask;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.widgets.Startup;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.panel.BaseDialog;
import com.miretra.widgets.panel.PanelDialog;
import com.miretra.widgets.panel.StepSequencePanel;
import com.miretra.widgets.ui.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * An action that lets the user publish to a repository project.
 */
public class PublishAction extends ProjectStateAction {

  public PublishAction(ProjectBrowser actionHost, BoundAction a) {

    super(actionHost, a, 3);

  }

  public void performAction() {

    if (host.checkPublisherLicense()) {

      // Assumes the current project is local, because the association is read from its options.
      LocalProject project = (LocalProject) host.getProject();

      publish(project, project.getOptions());

    }

  }

  private void publish(final LocalProject project, SnapshotProxy repoProject) {

    // A modified project here means some items are hidden, so publishing is refused until they are
    // unhidden.
    if (host.getProject() != null && host.getProject().isModified()) {

      createTrimmedLabel().showInfo(
          "Cannot publish because some items are hidden." + "\nChoose Model/Unhide All to unhide."
      );

    } else {

      // set up the publish job
      final PublishJob publisher = new PublishJob(host.getFrame());

      publisher.getContext().put(host.getContext().getLayoutSettings());
      publisher.getContext().put(host.getProject());
      publisher.getContext().put(host.getProject().getModel());
      // The default view is added to the job only when there are publish options.
      if (!host.getDiagramView().getPublishOptions().isEmpty()) {
        publisher.getContext().put(host.getProject().getDefaultView());
      }
      publisher.getContext().put((LayeringModel) host.getCollaborationView().getLayeringModel());
      publisher.getContext().put(host.getCollaborationView().getLayeringModel());
      publisher.getContext().put(host.getDiagramView().getPublishOptions());

      // repoProject is the local project's options; a non-null association takes the
      // background-open path.
      if (repoProject != null) {

        // open repository
        new PublishRepositoryOpener(project, publisher).start();

      } else {

        // do it directly
        List panels = new ArrayList();

        panels.add(new PublishSourcePanel(host, project));
        // The options panel gets no listener on this path, unlike the associated path, which
        // passes the opener.
        panels.add(new PublishOptionsPanel(host, null));

        StepSequencePanel sequence = new StepSequencePanel(host.getFrame().getMainFrame(), panels, false);

        sequence.setTitle("Publish");

        runPublishDialog(sequence, publisher);

      }

    }

  }

  /**
   * Shows the dialog with the job as its value; only a confirmed dialog starts the background
   * task.
   */
  private void runPublishDialog(BaseDialog dialog, PublishJob publisher) {

    dialog.show(publisher);

    if (!dialog.isCancelled()) {

      new PublishTask(publisher).start();

    }

  }

  /**
   * Runs the job off the UI thread and posts every UI follow-up back with Startup.runLater.
   */
  private class PublishTask extends BackgroundTask {

    final PublishJob publisher;

    PublishTask(PublishJob p) {
      publisher = p;
    }

    protected void execute() {

      try {

        // runTask returns only after the job has run; a user cancel arrives as
        // TaskCancelledException.
        host.getContext().getRuntimeService().runTask(publisher);

        // offer the option of associating the local project

        Runnable r = new Runnable() {
          public void run() {

            Messages msgs = new Messages("Publish", host.getFrame().getMainFrame());

            try {

              LocalProject localProject = (LocalProject) publisher.getContext().getProject(true);

              SourceLocation repository = new SourceLocation(
                  publisher.getContext().getRepository(true).getBaseUrl()
              );

              // Builds a proxy from the repository base URL and the depot name the job actually
              // published to.
              SnapshotProxy p = new SnapshotProxy(repository, publisher.getDepotName());

              // Offers association only when the proxy differs from the current options; when they
              // are equal, it just reports completion.
              if (!p.equals(localProject.getOptions())) {

                if (msgs.confirmYesNo(
                    "<html>Publish complete.<br><br>" + "Would you like to <i>associate</i> your local project with the repository <br>" + "project " + p + "?<br><br>" + "That way, whenever you want to publish, we'll know which repository <br>" + "project you want to publish to. <br><br>" + "<b>Note:</b> Association also opens the door to other version-related <br>" + "features such as structural differencing (menu <b>Model/What's new?</b>)"
                )) {

                  localProject.setOptions(p);

                }

              } else {

                msgs.showInfo("Publish complete.");

              }

            } catch (InvalidStateException e) {

              // If a context lookup fails with InvalidStateException, the association offer is
              // skipped but completion is still reported.
              System.err.println("Unexpected state error in PublishThread. Not critical...");
              msgs.showInfo("Publish complete.");

            }

          }
        };
        Startup.runLater(r);

      } catch (TaskCancelledException e) {
        // cancelled by the user
      } catch (final Exception e) {

        // Any exception other than a cancel is shown with its cause on the UI thread; a cancel is
        // silent.
        Startup.runLater(new Runnable() {
          public void run() {

            host.getFrame().getMessages().showErrorWithCause(
                "An error occurred during publishing", e);

          }
        });

      }

    }

  }

  // publishes to the associated repository project

  private class PublishRepositoryOpener extends RepositoryOpener implements ActionListener {

    final PublishJob publisher;

    final LocalProject project;

    PublishRepositoryOpener(LocalProject project, PublishJob publisher) {

      // The base opener takes the repository location from the association and searches for the
      // association's depot by name.
      super(host, project.getOptions());
      this.publisher = publisher;
      this.project = project;

    }

    /**
     * checkThread(true) asserts that this runs on the UI thread. The opened repository and the
     * depot name go into the job before the options dialog appears.
     */
    protected void onDepotOpened(Repository r, Depot depot) {

      // set up dialog and offer to publish

      Startup.checkThread(true);

      publisher.getContext().put(r);
      publisher.setDepotName(depot.getName());

      // Passes this opener as the panel's ActionListener; its actionPerformed restarts publishing
      // without the association.
      PublishOptionsPanel panel = new PublishOptionsPanel(host, this);
      // Pushes the job into the panel so the panel shows the current values before the dialog
      // opens.
      panel.onValueChanged(publisher);

      PanelDialog d = new PanelDialog(host.getFrame().getMainFrame(), panel, false);
      d.setTitle("Publish");
      runPublishDialog(d, publisher);

    }

    protected void onAssociationMissing(Repository repository, String name) {

      String msg = "<html>Bad association: project '" + name + "' not found<br><br>" + "Continue anyway?";

      if (createTrimmedLabel().confirmYesNo(msg)) {

        // Calling publish with null takes the step-sequence path; the stored association itself is
        // not changed.
        publish(project, null);

      }

    }

    protected void onOpenFailed(SourceLocation location, Exception cause) {

      String msg = "<html>Bad association: failed to open the repository at " + location.toDisplayString() + ".<br><br>" + "Continue anyway?";

      if (createTrimmedLabel().confirmYesNo(msg)) {

        // carry on without association
        publish(project, null);

      }

    }

    public void actionPerformed(ActionEvent e) {

      publish(project, null);

    }

  }

}
