/*
 * Connects a layering runtime to the project lifecycle and to background jobs. When a project
 * loads, a runtime is built from the browser settings. When it unloads, the runtime is stopped,
 * cleared, disposed and dropped. apply sends a LayerAction either to a background RuntimeOpJob,
 * wrapped in a MapOperationJob thread, or straight to the runtime. currentJob lets only one such
 * thread run at a time and is cleared in jobFinished. Job updates refresh the runtime, and status
 * changes that are not minor invalidate it.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.layering.EditOperation;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.dialogs.ErrorDialog;
import com.miretra.widgets.frame.PerspectiveFrame;

import javax.swing.JOptionPane;

public class LayeringManager2 implements ProjectListener, EditOperation, JobListener, StatusListener {
    private final ProjectBrowser browser;

    /**
     * One listener instance is added to each runtime as it is attached.
     */
    private final LayeringWeights runtimeListener = new LayeringWeights();

    private final AnalysisSetManager activeSets;

    /**
     * Null before a project loads and after it unloads; the callbacks check for this before using
     * it.
     */
    private LayeringRuntime runtime;

    /**
     * Thread for the running job. While it is alive, apply and startJob start nothing new.
     */
    private MapOperationJob currentJob;

    public LayeringManager2(ProjectBrowser browser, AnalysisSetManager activeSets) {
        this.browser = browser;
        this.activeSets = activeSets;

        // Registering here means this manager gets job, status and project events from
        // construction on.
        browser.getContext().getOperations().addJobListener(this);

        browser.addStatusListener(this);
        browser.addProjectListener(this);
    }

    public void projectOpened(Project project) {
    }

    public void projectLoaded(Project project) {
        try {
            // If building the runtime throws, the error is logged and attachRuntime is skipped, so
            // the runtime field keeps its previous value.
            final LayeringRuntime runt = new LayeringRuntime(browser.getContext().getSettings());
            attachRuntime(runt);
        }
         catch (Exception e) {
             HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
             HeadwayLogger.logStackTrace(e);
        }
    }

    private void attachRuntime(final LayeringRuntime runt) {
        runtime = runt;
        // This manager is passed to the runtime as its EditOperation before the listener is added.
        runtime.levelizeNode(this);

        runtime.addRuntimeListener(runtimeListener);
    }

    public void projectDecorated(Project project) {
    }

    public void projectCompared(Project project, Snapshot project2) {
    }

    public void projectUpdated(Project project) {
    }

    public void projectUnloaded(Project project) {
        // The runtime is stopped first, then its models are cleared, and then it is disposed.
        if (runtime != null) {
            runtime.stop();
            runtime.clearModels(true);
            runtime.dispose();
        }

        runtime = null;
    }

    public void projectPerspectiveChanged(PerspectiveFrame perspective) {
    }

    public void projectClosed(Project project) {
    }

    public LayeringRuntime getRuntime() {
        return runtime;
    }

    public void jobUpdated(Job job) {
        if (runtime != null) {
            // Any job update refreshes the runtime, whichever job sent it.
            runtime.update();
        }
    }

    /**
     * Applies an operation onto the Layers, in a background job when the
     * operation asks for one
     */
    public void apply(LayerAction operation) {
        // The active-set check applies only to enabled operations; without an active set the user
        // sees an error dialog and nothing runs. Visible operations refresh the current model
        // first.
        if (operation.isEnabled()) {
            if (!activeSets.hasActiveSet()) {
                JOptionPane.showMessageDialog(browser.getApp().getFrame(),
                        "No active set. Please create or activate one.", "Action", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (operation.isVisible()) {
                browser.getCurrentModel().refresh(true);
            }
        }

        // Check whether map op job already running
        if (isJobRunning()) {
            HeadwayLogger.info("[INFO] Abandoning map op as job already in progress ... " + operation.toString());
            return;
        }

        // kick of a runtime job
        if (operation.isApplicable()) {
            // Applicable operations run in the background. All others are applied at once on the
            // calling thread.
            RuntimeOpJob job = new RuntimeOpJob(operation);
            currentJob = new MapOperationJob(job);
            currentJob.start();
        }
        else {
            runtime.applyNow(operation);
        }
    }

    /**
     * Checks if a job is already running
     *
     * @return true if running, false otherwise
     */
    private boolean isJobRunning() {
        // Uses isAlive, so a thread that has ended still lets a new job start even if currentJob
        // has not been cleared yet.
        if (currentJob != null && currentJob.isAlive()) {
            return true;
        }
        else {
            return false;
        }
    }

    private class MapOperationJob extends CancellableThread {
        final Job operation;

        MapOperationJob(Job operation) {
            super();

            this.operation = operation;
        }

        @Override
        protected void execute() throws Exception {
            try {
                // Runs the job through the task controller. An exception is shown in an error
                // dialog on the event thread, and this thread then ends normally.
                browser.getContext().getOperations().run(operation);
            }
            catch (final Exception _error) {
                SwingThreads.runOnEdt(
                        new CancellableThread() {
                            @Override
                            protected void execute() throws Exception {
                                ErrorDialog h =
                                        new ErrorDialog(
                                                "Map error",
                                                browser.getApp().getFrame());
                                h.showError(
                                        "An error occurred during processing",
                                        _error);
                            }
                        });
            }

        }
    }

    /**
     * Trigger a layer job
     *
     * @param operation the job to run
     */
    public void startJob(Job operation) {
        if (isJobRunning()) {
            return;
        }
        // Same single-job rule as apply: if a job is already running, this one is silently
        // skipped.
        currentJob = new MapOperationJob(operation);
        currentJob.start();
    }

    private class RuntimeOpJob extends Job {
        public final MutableRuntime runtime;
        public final LayerAction request;

        RuntimeOpJob(LayerAction request) {
            super("Refreshing", false, false);
            // Takes the runtime current at creation, so jobFinished can tell whether the runtime
            // changed while the job ran.
            runtime = LayeringManager2.this.runtime;
            this.request = request;
        }

        @Override
        protected Object execute() throws Exception {
            try {
                // Processing runs on the job thread, and the commit runs on the event thread while
                // this thread waits. The commit is skipped only when the request is valid but not
                // allowed.
                runtime.process(this, this.request);
                SwingThreads.runOnEdtAndWait(
                        new CancellableThread() {
                            @Override
                            protected void execute() throws Exception {
                                if (!request.isValid() || request.isAllowed()) {
                                    runtime.commit(request);
                                }
                            }
                        });
            }
            catch (Exception e) {
                // Failures are logged, and the request is still returned as the job result.
                HeadwayLogger.info("[LayeringManager] Op jobFinished failed " + e.getMessage());
                HeadwayLogger.logStackTrace(e);
            }

            return request;
        }
    }

    // Clears the current job once its job has finished, whether or not it succeeded
    public void jobFinished(Job job, boolean succeeded) {
        if (job instanceof RuntimeOpJob) {
            // The runtime captured at creation is compared with the current one by reference.
            if (((RuntimeOpJob) job).runtime == runtime) {
                if (!succeeded) {
                    HeadwayLogger.info("[LayeringManager] Op job failed (not sure what to do)");
                }
            }
            else {
                HeadwayLogger.info("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
            }
        }

        // So we can run another job
        if (currentJob != null && currentJob.operation == job) {
            currentJob = null;
        }
    }

    public void jobStarting(Job job) {
    }

    /**
     * StatusListener
     */
    public void statusChanged(StatusEvent event) {
        // just invalidate the map
        if (!event.isMinor()) {
            // Only non-minor status events invalidate the runtime.
            if (runtime != null) {
                runtime.invalidate();
            }
        }
    }

}
