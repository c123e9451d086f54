package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.SourceLocation;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;
import com.miretra.util.progress.TaskCancelledException;
import com.miretra.util.background.BackgroundTask;
import com.miretra.widgets.Startup;

/**
 * A utility class that opens a repository in the background, executing the
 * relevant actions appropriately when it completes.
 */
public abstract class RepositoryOpener extends BackgroundTask {

  private final ProjectBrowser context;

  private final SourceLocation repository;

  /**
   * Null when built from a bare location; the depot lookup is then skipped and onDepotOpened
   * receives a null depot.
   */
  private final SnapshotProxy association;

  /**
   * Called on a successful open with the newly opened repository.
   */
  protected abstract void onDepotOpened(Repository r, Depot project);

  /**
   * Called if the open fails.
   */
  protected abstract void onOpenFailed(
      SourceLocation repository, Exception cause
  );

  /**
   * Called if the open succeeds but the associated project is not found.
   */
  protected abstract void onAssociationMissing(Repository repository, String association);

  /**
   * Called if the user cancels the open in progress.
   */
  protected void onOpenSkipped() {
  }

  public RepositoryOpener(ProjectBrowser context, SourceLocation repository) {

    this.context = context;
    this.repository = repository;
    this.association = null;

  }

  public RepositoryOpener(ProjectBrowser context, SnapshotProxy association) {

    this.context = context;
    this.association = association;
    // The location is taken from the association, so the association must not be null here.
    this.repository = association.location;

  }

  /**
   * The title is used both for the progress task and for its monitor.
   */
  protected String getTaskTitle() {

    return "Opening repository at " + repository.toDisplayString();

  }

  /**
   * Opens the repository in the background, then hands each outcome to its callback through
   * Startup.runLater rather than calling it on the background thread.
   */
  protected final void execute() throws Exception {

    class OpenTask extends ProgressTask {

      OpenTask() {
        super(getTaskTitle(), true, false);
      }

      protected Object doInBackground() throws Exception {

        ProgressMonitor monitor = new ProgressMonitor(
            this, getTaskTitle()
        );

        // The monitor is attached only around createAccessor, so progress is reported for the open
        // itself.
        attach(monitor);
        Repository r = repository.createAccessor(
            context.getContext().getLayoutSettings());

        advance();
        detach(monitor);

        return r;

      }

    }

    OpenTask task = new OpenTask();

    // TaskCancelledException is caught ahead of Exception, so a cancel reaches onOpenSkipped
    // instead of being reported through onOpenFailed.
    try {

      // run background task (opens repository with progress monitor)
      final Repository repo = (Repository) context.getContext()
          .getRuntimeService().runTask(task);

      // The depot lookup runs inside the runLater callback, not on the background thread.
      Startup.runLater(new Runnable() {
        public void run() {

          Depot depot = null;
          // With an association, an unknown depot name goes to onAssociationMissing; without one,
          // onDepotOpened is called with a null depot.
          if (association != null) {

            depot = repo.findDepot(association.name);

            if (depot != null) {

              onDepotOpened(repo, depot);

            } else {

              onAssociationMissing(repo, association.name);

            }

          } else {

            // no association, so pass null project

            onDepotOpened(repo, depot);

          }

        }
      });

    } catch (final TaskCancelledException e) {
      // skipped the open
      Startup.runLater(new Runnable() {
        public void run() {
          onOpenSkipped();
        }
      });
    } catch (final Exception e) {
      // an error occured
      Startup.runLater(new Runnable() {
        public void run() {
          onOpenFailed(repository, e);
        }
      });
    }

  }

}
