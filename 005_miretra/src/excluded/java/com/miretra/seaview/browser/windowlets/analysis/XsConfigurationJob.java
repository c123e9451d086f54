/*
 * Recalculates a ThresholdMetric over an item tree as a background job, then moves the owning
 * controller to a new navigation state. run hands this job to the host's job runner, and the
 * runner calls execute. execute walks the config tree with AbstractionOnlyWalker when the previous
 * state carried a ThresholdMetric, computes values from config.root, and then builds a
 * NavigationEvent. That event goes to owner.navigateTo through SwingThreads.runOnEdt. Each step is
 * reported as a Task through onTaskStart and onTaskEnd.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.measure.AbstractionOnlyWalker;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.widgets.SwingThreads;

/**
 * Job that applies an XS configuration, recalculates the metrics and then
 * navigates the owner to the resulting state.
 */
public class XsConfigurationJob extends Job implements Runnable {

	private final RegionalController owner;

	final ThresholdMetric model;

	final ItemTree config;

	private final NavigationEvent previousState;

	public XsConfigurationJob(RegionalController owner, ThresholdMetric model,
			ItemTree config, NavigationEvent previous) {
		super("Applying XS Configuration", false, false);
		this.owner = owner;
		this.model = model;
		this.config = config;
		this.previousState = previous;
	}

	@Override
	protected Object execute() {
		// The cleanup walk runs only when the previous state's supplemental object is a
		// ThresholdMetric.
		if (previousState != null
				&& previousState.getSupplemental() instanceof ThresholdMetric) {

			Task task22 = new Task(this, "Cleaning up");
			onTaskStart(task22);
			( new AbstractionOnlyWalker()).walk(this.config);
			onTaskEnd(task22);

		}

		// now we can calculate the values in the new model
		Task task2 = new Task(this, "Calculating metrics");
		onTaskStart(task2);

		// A missing model aborts the job here. run reports the resulting IllegalStateException
		// through the toolbar error display.
		if (model == null)
			throw new IllegalStateException();

		model.getValue(config.root, true,  true);

		onTaskEnd(task2);

		// With a previous state, its primary and secondary are kept, so the user returns to the
		// same place with no supplemental object. Without one, navigation starts at the tree's
		// collapsed root.
		final NavigationEvent event = (previousState != null ? new NavigationEvent(
				this, previousState.getPrimary(), previousState.getSecondary(),
				null)
				: new NavigationEvent(this, config.getCollapsedRoot(), null,
						null));

		// navigateTo is handed to SwingThreads.runOnEdt rather than called directly on the job's
		// own thread.
		SwingThreads.runOnEdt(new Runnable() {
			public void run() {
				owner.navigateTo(event);
			}
		});

		return null;
	}

	public void run() {
		try {
			// A CancelledException is only logged at info level. Any other exception is shown to
			// the user as a toolbar error with the exception attached.
			owner.getHost().getContext().getJobRunner().run(this);
		} catch (CancelledException ce) {
			HeadwayLogger.info("Info-job was cancelled!");
		} catch (Exception e) {
			owner.getHost().getApp().getToolbarHandler()
					.showError(
							"An unexpected error was encountered during the metrics calculation process.",
							e);
		}
	}

}
