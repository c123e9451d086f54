/*
 * Owns the layering runtime of the loaded project and routes layering operations to it. A runtime
 * is created when a project loads and is shut down, cleared and disposed when it unloads. In
 * between, operations are either applied directly or wrapped in a refresh job that runs in the
 * background. Each refresh job records the runtime that was current when the job was created, and
 * jobFinished commits the operation through Startup.runLater only if that runtime is still
 * current. Non-busy status changes are forwarded to the runtime as onIdle.
 */
package com.miretra.seaview.browser;

import com.miretra.util.jobs.Job;
import com.miretra.util.jobs.JobListener;
import com.miretra.util.status.Status;
import com.miretra.util.status.StatusListener;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.ModelEditor;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.Startup;
import com.miretra.widgets.ui.Messages;

import javax.swing.JOptionPane;

/**
 * Manages the layering runtime of the loaded project and applies layering
 * operations to it.
 */
public class LayeringManager2 implements ProjectListener2, ModelEditor, JobListener, StatusListener {
	
	private final ProjectBrowser context;
	
	/**
	 * Added as a listener to every runtime that attachRuntime wires up.
	 */
	private final DependencyWeigher listener = new DependencyWeigher();

	private final ActiveSetListener activeSets;

	/**
	 * The runtime that maintains the layered codemaps. 
	 */
	private CodemapRuntime runtime;
	
	/**
	 * Construct an instance of the manager.
	 * @param context The browser that holds the model data used by the
	 * layering runtime.
	 */
	public LayeringManager2(ProjectBrowser context, ActiveSetListener activeSets) {
		this.context = context;
		this.activeSets = activeSets;
		// Registers for job completions, status changes and project events, which jobFinished,
		// statusChanged and the project callbacks rely on.
		context.getContext().getRuntimeService().addJobListener(this);
		context.addPlugin((StatusListener)this);
		context.addProjectListener(this);
	}

	public void projectOpened(ProjectModel project) {
	}

	public void projectLoaded(ProjectModel project) {
		
		// If the runtime cannot be built, the error is printed and runtime keeps its previous
		// value, which is null after an unload, so the callbacks that check for null skip it.
		try {
			attachRuntime(new CodemapRuntime(context.getContext().getLayoutSettings()));
						
		} catch (Exception e) {
			System.err.println("Error retrieving layering system from settings. Stack trace follows");
			e.printStackTrace();
		}
	}
	
	private void attachRuntime(CodemapRuntime rdm) {
		
		this.runtime = rdm;
		// The runtime is stored first, then this manager becomes its editor and the weigher its
		// listener.
		runtime.setEditor(this);
		runtime.addListener(listener);
	}
	
	public void projectDecorated(ProjectModel projectModel) {
	}
	
	public void projectCompared(ProjectModel pnew, Snapshot sold) {
	}
	
	public void projectUpdated(ProjectModel project) {
	}

	public void projectUnloaded(ProjectModel project) {
		
		// Shutdown, model clearing and disposal run in that order. The field is then nulled, so
		// onRuntimeChanged and statusChanged skip the runtime, and jobFinished treats jobs holding
		// the old runtime as belonging to a different one.
		if (runtime != null) {
			this.runtime.shutdown();
			this.runtime.clearModels(true);
			this.runtime.dispose();
		}
		
		runtime = null;
	}

	public void projectClosed(ProjectModel project) {
	}
	
	public CodemapRuntime getRuntime() {
		return runtime;
	}
	
	/**
	 * Notifies the runtime of a change.
	 */
	public void onRuntimeChanged(Job job) {
		if (runtime != null) {
			runtime.notifyChanged();
		}
	}
	
	/**
	 * Applies a layering operation; visible operations need an active set,
	 * ready operations run as a background job.
	 */
	public void performOperation(AbstractLayer operation) {
		// Visible operations need an active set. Without one, an error dialog is shown and nothing
		// is applied; with one, the project is marked dirty before the operation runs.
		if (operation.isVisible()) {	
			if (!activeSets.hasActiveSet()) {
				
				JOptionPane.showMessageDialog(context.getFrame().getWindow(),
						"No active set. Please create or activate one.",
						"Action",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			context.getProject().setDirty(true);
		}
		
		// Ready operations run as a RuntimeRefreshJob on a background task and are committed later
		// by jobFinished; other operations go straight to runtime.apply on the calling thread.
		if (operation.isReady()) {
			
			RuntimeRefreshJob op = new RuntimeRefreshJob(operation);
			new RuntimeJobRunner(op).start();
		} else {
			runtime.apply(operation);
		}
	}
	
	public void runInBackground(Job job) {
		new RuntimeJobRunner(job).start();
	}
	
	private class RuntimeJobRunner extends BackgroundTask {
		
		final Job job;
		
		RuntimeJobRunner(Job job) {
			this.job = job;
		}

		@Override
		protected void runTask() throws Exception {

			try {
				// Failures are not rethrown; the error dialog is posted through Startup.runLater
				// instead of being shown from the background task.
				context.getContext().getRuntimeService().runJob(job);
			}
			catch (final Exception exception) {
				Startup.runLater(new BackgroundTask() {
					@Override
					protected void runTask() throws Exception {
						Messages d = new Messages("Map error",
								context.getFrame().getWindow());
						d.showErrorWithCause(
								"An error occurred during processing",
								exception);
					}
				});
			}
		}
	}

	public class RuntimeRefreshJob extends Job {

		public final MutableRuntime runtime;

		public final AbstractLayer operation;

		RuntimeRefreshJob(AbstractLayer operation) {
			super("Refreshing map", false, false);
			// Captures the runtime at creation so jobFinished can tell whether the project's
			// runtime was replaced or removed while the job ran.
			this.runtime = LayeringManager2.this.runtime;
			this.operation = operation;
		}

		@Override
		protected Object execute() throws Exception {
			// The processed operation is the job's result.
			runtime.process(this, operation);
			return operation;
		}
	}
	
	public void jobFinished(final Job job, final boolean success) {

		if (job instanceof RuntimeRefreshJob) {

			final RuntimeRefreshJob refreshJob = (RuntimeRefreshJob) job;
			// Jobs from an earlier runtime are ignored, so their operations are never committed to
			// a newer one.
			if (refreshJob.runtime != runtime) {
				System.err
						.println("[LayeringManager] Got an op job finished but for different runtime. Will ignore");
				return;
			}

			if (success) {
				Startup.runLater(new BackgroundTask() {
					@Override
					protected void runTask() throws Exception {

						// Commits when the operation is disabled or allowed; an enabled operation
						// that is not allowed is processed but never committed.
						if (!refreshJob.operation.isEnabled() || refreshJob.operation.isAllowed()) {
							runtime.commit(refreshJob.operation);
						}
					}
				});
			}
			else {
				System.err
						.println("[LayeringManager] Op job failed (not sure what to do)");
			}
		}
	}

	public void jobStarting(Job job) {
	}
	
	public void statusChanged(Status currentStatus) {
		
		// Each non-busy status triggers onIdle on the current runtime, if there is one.
		if (!currentStatus.isBusy()) {
			if (runtime != null) {
				runtime.onIdle();
			}
		}
	}
	
}
