/*
 * Base for opening a repository off the event thread. It runs as a cancellable thread, opens the
 * repository through a job and reports every outcome back on the Swing event thread. Subclasses
 * supply callbacks for the found, missing and failed cases and may override onOpenCancelled. The
 * constructor takes the repository proxy from the depot proxy, so the depot proxy must not be
 * null.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

public abstract class RepositoryOpener extends CancellableThread {

    final BrowserController controller;
    final RepositoryProxy repositoryProxy;
    final DepotProxy depotProxy;

    public RepositoryOpener(BrowserController browserController, DepotProxy depotProxy) {
        controller = browserController;
        this.depotProxy = depotProxy;
        this.repositoryProxy = depotProxy.rp;
    }

    protected abstract void onDepotOpened(Repository repository, Depot depot);

    protected abstract void onOpenFailed(RepositoryProxy repository, Exception error);

    protected abstract void onDepotNotFound(Repository repository, String name);

    protected void onOpenCancelled() {
    }

    /**
     * Serves both as the job's title and as its task description.
     */
    protected String describeOpening() {
        return "Opening repository at " + repositoryProxy.getDisplayName();
    }

    @Override
    protected final void execute() {
        RepositoryOpenTask t = new RepositoryOpenTask(this);

        try {
            // keeps the catch of JobCancelledException below valid
            if (false) {
                throw (JobCancelledException) null;
            }
            // The job's result is cast to Repository. Each of the three outcomes is wrapped in its
            // own task for the event thread, so the subclass callbacks run there and not on this
            // thread.
            Repository repository = (Repository) controller.getSettings().getContext().runJob(t);
            SwingInvoker.invokeOnEdt(new OpenSuccessTask(this, repository));
        } catch (JobCancelledException jcex) {
            SwingInvoker.invokeOnEdt(new OpenCancelledTask(this));
        } catch (Exception ex) {
            SwingInvoker.invokeOnEdt(new OpenFailureTask(this, ex));
        }
    }

}
