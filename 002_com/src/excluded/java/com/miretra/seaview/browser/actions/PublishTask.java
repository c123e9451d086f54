package com.miretra.seaview.browser.actions;

import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.job.CancelledException;
import com.miretra.widgets.EdtUtils;

/**
 * Runs the publish job off the EDT and reports completion or error back on the EDT.
 */
class PublishTask extends CancellableThread {

	/**
	 * The publish job that gets information from user.
	 */
	final PublishJob publishState;

	final PublishAction owner;

	PublishTask(PublishAction controller, PublishJob j) {
		super();

		this.owner = controller;
		this.publishState = j;
	}

	/**
	 * Runs the publish job and reports the outcome on the EDT.
	 */
	@Override
	protected void execute() {

		try {

			// Blocks until the job ends. The job itself is the task that runs.
			owner.controller.getWorkspace().getTaskRunner().runTask(
					publishState);

			// Reached only when runTask returns without throwing.
			EdtUtils.runOnEdt(new PublishCompleteRunnable(this));
		}

		catch (CancelledException x) {
			// cancelled: nothing to report
		}

		catch (Exception x) {
			EdtUtils.runOnEdt(new PublishErrorRunnable(this, x));
		}
	}
}
