/*
 * Runs a progress job that evaluates a threshold metric over a graph and then asks the regional
 * controller to navigate. When the navigation event carries a threshold metric as its supplemental
 * data, the graph is first passed through a rollup-only filter. The metric is then evaluated from
 * the graph root. Only after evaluation is the navigation queued through Startup.runLater. run()
 * submits the job to the host's job runner, which reports cancellation and errors.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.foundation.d.metrics.RollupOnlyFilter;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.jobs.JobCancelledException;
import com.miretra.util.jobs.JobStep;
import com.miretra.util.jobs.ProgressJob;
import com.miretra.widgets.Startup;

public class ApplyConfigJob extends ProgressJob implements Runnable {

	private final RegionalController parentWindow;

	final ThresholdMetric model;

	final Graph config;

	private final NavigationEvent target;

	public ApplyConfigJob(RegionalController parentWindow, ThresholdMetric model,
			Graph target, NavigationEvent event) {

		super("Applying XS Configuration", false, false);

		this.parentWindow = parentWindow;
		this.model = model;
		this.config = target;
		this.target = event;

	}

	@Override
	protected Object execute() {

		// The cleanup step runs only for a non-null event whose supplemental object is a
		// ThresholdMetric.
		if (target != null && target.getSupplemental() instanceof ThresholdMetric) {

			// clean the metrics to start with
			JobStep cleanup = new JobStep(this, "Cleaning up");
			startStep(cleanup);

			new RollupOnlyFilter().apply(config);
			
			completeStep(cleanup);
			
		}

		JobStep metrics = new JobStep(this, "Calculating metrics");
		startStep(metrics);

		// This check comes after the metrics step has started, so a null metric ends the job with
		// that step never completed.
		if (model == null)
			throw new IllegalStateException();

		model.evaluate(config.root, true, true);

		completeStep(metrics);

		// With an event, its primary and secondary targets are kept and the job becomes the
		// source. Without one, the graph's cursor becomes the primary target.
		final NavigationEvent event = target != null
				? new NavigationEvent(this, target.getPrimary(), target.getSecondary(),
						null)
				: new NavigationEvent(this, config.getCursor(), null, null);

		// only after everything is calculated do we initiate the navigation
		Startup.runLater(new Runnable() {
			public void run() {
				// This runs later through Startup.runLater, so navigation always sees the
				// evaluated metrics.
				parentWindow.navigate(event);
			}
		});

		return null;

	}

	public void run() {
		try {
			// Cancellation is only printed to stderr. Any other exception goes to the frame's
			// error handler.
			parentWindow.getHost().getContext().getJobRunner().submit(
					this);
		} catch (JobCancelledException e) {
			System.err.println("Info-job was cancelled!");
		} catch (Exception ex) {
			parentWindow.getHost().getFrame().getErrorHandler().reportError(
					"An unexpected error was encountered during the metrics calculation process."
					, ex);
		}
	}

}
