/*
 * Keeps a browser's layering runtime in step with the open project and turns layering edits into
 * background jobs. Opening a project takes the runtime from the project settings and registers
 * this manager as its edit operation, so the runtime routes each LayerAction back to apply.
 * Applicable actions run as an OperationJob on an OperationRunner thread through the job manager.
 * On success, jobFinished completes the action on the Swing event thread. Closing the project
 * clears the runtime, and later job completions for the old runtime are ignored.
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
import com.miretra.widgets.dialogs.MessageBox;
import com.miretra.widgets.frame.PerspectiveFrame;

public class LayeringManager implements ProjectListener, EditOperation, JobListener, StatusListener {

	private final ProjectBrowser host;
	/**
	 * Attached to every runtime passed to setRuntime as its runtime listener.
	 */
	private final LayeringWeights listener = new LayeringWeights();
	private MutableRuntime runtime;
	/**
	 * The single runner allowed at a time; apply starts a new one only when this is null or
	 * finished.
	 */
	private OperationRunner currentJob = null;
	
	/**
	 * Create a LayeringManager to respond to a Project.
	 * @param pb the host project browser
	 */
	public LayeringManager(ProjectBrowser pb) {
		host = pb;
		// Registering with the browser, the job manager and the status source is what makes the
		// project, job and status callbacks below fire.
		pb.addProjectListener(this);
		pb.getContext().getJobManager().addJobListener(this);
		pb.addStatusListener((StatusListener) this);
	}
	
	public MutableRuntime getRuntime() {
		return runtime;
	}
	
	/* **************************************************
	 * ProjectListener adapter support
	 * **************************************************
	 */
	
	public void projectOpened(Project pn) {
		try {
			// Fails here if the project has no settings or no layering runtime; the error is
			// logged and the previous runtime stays in place.
			setRuntime((MutableRuntime)host.getCurrentModel().getSettings().getLayeringRuntime());
		} catch (Exception e) {
			HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
			HeadwayLogger.logStackTrace(e);
		}
	}

	public void setRuntime(MutableRuntime runtime) {
		this.runtime  = runtime;
		// Routes the runtime's edit requests back to apply on this manager.
		this.runtime.setEditOperation(this);
		this.runtime.addRuntimeListener(listener);
	}

	public void projectLoaded(Project pn) {
		// no response
	}

	public void projectDecorated(Project pn) {
		// no response
	}

	public void projectCompared(Project pn, Snapshot snap) {
		// no response
	}

	public void projectUpdated(Project pn) {
		// no response
	}

	public void projectPerspectiveChanged(PerspectiveFrame bf) {
		// no response
	}

	public void projectUnloaded(Project pn) {
		if (runtime != null) {
			// Unloading keeps the runtime reference, while projectClosed also drops it.
			runtime.unload();
		}
	}

	public void projectClosed(Project pn) {
		if (runtime != null) {
			// Clears the runtime's models before the reference is set to null.
			runtime.clearModels(true);
		}
		runtime = null;
	}
	
	public void jobQueued(Job j) {
		if (runtime != null) {
			// Any queued job may change the model, so the runtime is invalidated whenever a job is
			// queued.
			runtime.invalidate();
		}
	}
	
	/* **************************************************
	 * Response to edit operations
	 * **************************************************
	 */

	public void apply(LayerAction request) {
		// The project is marked modified before the action is checked, so even a directly applied
		// action counts as a change.
		host.getCurrentModel().setModified(true);
		if (request.isApplicable()) {
			OperationJob job = new OperationJob(request);
			// While an earlier runner is still going, the new job is built but not started.
			if (currentJob == null || currentJob.isFinished()) {
				currentJob = new OperationRunner(job);
				currentJob.start();
			}
		} else {
			// Non-applicable requests skip the job queue and are applied at once on the calling
			// thread.
			runtime.applyDirectly(request);
		}
	}

	/**
	 * When the job finishes
	 */
	public void jobFinished(Job j, boolean success) {
		if (j instanceof OperationJob) {
			final OperationJob job = (OperationJob)j;
			// The job keeps the runtime it was created with, so a job finishing after the project
			// was closed or reopened no longer matches and is ignored.
			if (job.runtime == runtime) {
				if (success) {
					// Run on the edt
					SwingThreads.runOnEdt(new CancellableThread() {
						@Override
						protected void execute() throws Exception {
							runtime.finishAction(job.request);
							// After the edit finishes, the perspective registered as "arch" is
							// brought to the front if it exists.
							PerspectiveFrame currentPerspective = host.getContext().getPerspective("arch");
							if (currentPerspective != null) {
								host.getContext().showPerspective(currentPerspective);
							}
						}	
					});
				} else {
					HeadwayLogger.info("[LayeringManager] Op job failed (not sure what to do)");
				}
			} else {
				HeadwayLogger.info("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
			}
		}
	}

	/**
	 * No action when a job starts. 
	 */
	public void jobStarting(Job j) {}

	public void statusChanged(StatusEvent e) {
		// A refresh happens only when the status becomes inactive, that is after background
		// activity ends.
		if (!e.isActive() && runtime != null) {
			runtime.refresh();
		}
	}
	
	/**
	 * Job that applies a layering change.
	 */
	public class OperationJob extends Job {
		
		public final MutableRuntime runtime;
		public final LayerAction request;
		
		OperationJob(LayerAction request) {
			super("Update model", false, false);
			// Captures the manager's runtime at creation time for the identity check in
			// jobFinished.
			runtime = LayeringManager.this.runtime;
			this.request = request;
		}
		
		@Override
		protected Object execute() throws Exception {
			runtime.process(this, request);
			return request;
		}
	}
	
	/**
	 * Runs the action. 
	 */
	private class OperationRunner extends CancellableThread {
		
		final OperationJob operation;

		OperationRunner(OperationJob operation) {
			this.operation = operation;
		}
		
		@Override
		protected void execute() throws Exception {
			try {
				// The job manager runs the job on this runner's thread and reports completion
				// through jobFinished.
				host.getContext().getJobManager().run(operation);
			} catch (final Exception e) {
				// Failures are shown in a message box on the event thread, with the exception
				// attached.
				SwingThreads.runOnEdt(new CancellableThread() {
					@Override
					protected void execute() throws Exception {
						new MessageBox("Edit error", host.getApp().getFrame()).showError(
								"An error occurred during processing", e);
						}	
					}
				);
			}
		}
	}
}
