/*
 * Reloads the controller's project on a background thread: prepares state on the event thread,
 * runs a load task inside its own progress job group, and reports success or failure back on the
 * event thread. Each failure path clears the project's models, and a missing project ends the
 * thread at once. The job group is removed and the empty-repository check runs whatever the
 * outcome.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.XBaseException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LoadModelTask;
import com.miretra.util.jobs.JobAbortedException;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.jobs.JobGroup;
import com.miretra.widgets.EdtUtils;

import javax.swing.SwingUtilities;

class ReloadModelThread extends Thread {

	final int mode;

	final boolean reload;

	final BrowserController controller;

	public ReloadModelThread(BrowserController controller, int mode,
			boolean snapshotComparison) {

		this.controller = controller;
		this.mode = mode;
		this.reload = snapshotComparison;
	}

	@Override
	public void run() {

		if (controller.project == null) {
			return;
		}

		// sort out current state...
		try {
			// invokeAndWait blocks this thread until setup finishes on the event thread; an error
			// there is only logged and the load still goes ahead.
			SwingUtilities.invokeAndWait(new ModelSetupRunnable(this));
		} catch (Exception e) {
			HeadwayLogger.info(new StringBuilder("[Error] invokeAndWait issue in ReloadModelThread: ").append(e.getMessage()).toString());
		}

		// Whether a snapshot was being compared is captured before the field may be cleared, and
		// handed to the load task.
		boolean wasComparison = controller.comparedProject != null;
		// the compared snapshot is kept only for mode 2
		if (mode != 2) {
			controller.comparedProject = null;
		}

		LoadModelTask job = new LoadModelTask(controller.project, mode, wasComparison);
		// The group is built on the controller's layering region and stays on the progress panel
		// for the length of the load.
		JobGroup group = new JobGroup(controller.layeringRegion);
		controller.getWorkspace().getTaskProgressPanel().addJobGroup(group);
		try {
			controller.getWorkspace().getTaskProgressPanel().runTask(job);
			// Reached only when runTask returns normally, so project-loaded listeners are told on
			// the event thread.
			EdtUtils.runOnEdt(new ReloadCompletedRunnable(this));
		} catch (JobCancelledException jce) {
			// Cancellation and abort both clear the models and log the same line without telling
			// the user.
			controller.project.clearModels(0);
			HeadwayLogger.info("[INFO] Load job was cancelled!");
		} catch (JobAbortedException jae) {
			controller.project.clearModels(0);
			HeadwayLogger.info("[INFO] Load job was cancelled!");
		} catch (final UnsatisfiedLinkError ule) {
			controller.project.clearModels(0);

			// The link error is recorded on the browser view before its report is queued.
			controller.workspace.getBrowserView().addError(ule);

			EdtUtils.runOnEdt(new UnsatisfiedLinkReporter(this, ule));
		} catch (final Exception ex) {
			controller.project.clearModels(0);

			String message;
			Exception exception;

			// Model-format exceptions show their own message with no exception attached; any other
			// exception gets a generic message and is passed along for detail.
			if (ex instanceof XBaseException || ex instanceof EmptyBaseException) {
				message = ex.getMessage();
				exception = null;
			} else {
				// unexpected error
				message = "A critical error was encountered building the model.";
				exception = ex;
			}

			controller.workspace.getBrowserView().addError(ex);

			EdtUtils.runOnEdt(new ExceptionReporter(this, message, exception));
		} finally {
			// Runs on success, on every caught failure and on any uncaught throwable alike.
			controller.getWorkspace().getTaskProgressPanel().removeJobGroup(group);

			try {
				// Errors from the empty-project check are swallowed so they cannot replace the
				// outcome handled above.
				if (controller.project.getRepository().isEmptyProject()) {
					EdtUtils.runOnEdt(new EmptyProjectRunnable(this));
				}
			} catch (Exception ex) {
			}
		}
	}

}
