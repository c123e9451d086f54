/*
 * Runs as a background job that loads a snapshot into the current model for comparison, then
 * recomputes the state of every registered model and reapplies rollup aggregators. With a null
 * snapshot, comparison mode is switched off and only the recompute and layering refresh run.
 * WhatsNewTask runs it through the task progress panel and records the snapshot as compared only
 * after it returns.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBReader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.util.StreamUtils;
import com.miretra.util.jobs.BackgroundTask;
import com.miretra.util.jobs.ProgressReporter;

import java.io.InputStream;

class CompareSnapshotTask extends BackgroundTask {

	final ModelRegistry registry;

	final Snapshot snapshot;
	
	final BrowserController controller;

	CompareSnapshotTask(BrowserController controller, ModelRegistry registry, Snapshot snapshot) {
		
		super("Compare snapshot", true, true);
		
		this.controller = controller;
		this.registry = registry;
		this.snapshot = snapshot;
	}

	@Override
	protected Object execute() throws Exception {

		ProgressReporter reporter = new ProgressReporter(this, "Preparing comparison...");
		beginProgress(reporter);

		// A null snapshot turns comparison mode off, so running this task with null undoes an
		// earlier comparison.
		registry.getCurrentModel().setComparisonMode(snapshot != null);

		endProgress(reporter);

		if (snapshot != null) {
			XBReader reader = snapshot.getModelInfo().getFormat()
					.createReader();

			// The reader fills the current model directly and is tied to this job while it reads.
			reader.setBuilder(registry.getCurrentModel());
			reader.setJob(this);

			InputStream in = null;
			// The snapshot's dirty flag is passed on to choose which default view stream is
			// opened.
			try {
				in = snapshot.getDefaultView(snapshot.isDirty()).openStream();
				reader.read(in);
			} catch (Exception ex) {
				HeadwayLogger.logStackTrace(ex);
				// The failure is logged and rethrown so the caller of runTask sees it; the finally
				// block closes the stream on both paths.
				throw ex;
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}

		// Every registered model is recomputed, not only the current one, so all of them reflect
		// the loaded or cleared comparison.
		HierarchyModel[] models = registry.getAllModels();
		for (int i = 0; i < models.length; i++) {
			// make sure state is up to date...
			models[i].root.computeState(3, true);
			models[i].root.computeState(4, true);

			// Only a model whose provider is the browser view's selection model gets the secondary
			// aggregator, through the layering manager's rollup builder; without a builder this
			// step is skipped.
			if (models[i].provider == controller.getWorkspace().getBrowserView().getSelectionModel()) {
				if (controller.layeringManager.getRollupBuilder() != null) {
					Aggregator agg = controller.getWorkspace().getBrowserView().getSecondaryModel();
					controller.layeringManager.getRollupBuilder().applyAggregator(agg, models[i]);
				}
			}
			// The edit model's provider gets the primary aggregator through the layering
			// controller's builder; the two checks are independent, so a model matching both gets
			// both applied.
			if (models[i].provider == controller.getWorkspace().getBrowserView().getEditModel()) {
				if (controller.layeringController.getRollupBuilder() != null) {
					Aggregator agg = controller.getWorkspace().getBrowserView().getPrimaryModel();
					controller.layeringController.getRollupBuilder()
							.applyAggregator(agg, models[i]);
				}
			}
		}

		// Layering is told of completion and refreshed only after every model has been recomputed.
		controller.getLayeringManager2().onComplete(this);

		controller.getLayeringController().refreshLayering();

		// The registry is the task's result.
		return this.registry;
	}

}
