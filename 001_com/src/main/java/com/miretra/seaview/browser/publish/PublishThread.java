/*
 * Runs a publish job through the settings context on its own thread, then posts a completion or
 * error notifier to the event thread; a cancelled job reports nothing.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.thread.CancellableThread;
import com.miretra.widgets.SwingInvoker;

class PublishThread extends CancellableThread {

	final PublishJob publishInfo;
	
	final PublishAction2 owner;

	PublishThread(PublishAction2 owner, PublishJob publishInfo) {
		this.owner = owner;
		this.publishInfo = publishInfo;
	}

	@Override
	protected void execute() {

		try {

			owner.browserController.getSettings().getContext().runJob(
					publishInfo);

			// Reached only when runJob returns without throwing.
			SwingInvoker.invokeOnEdt(new PublishCompleteNotifier(this));

		} catch (JobCancelledException jce) {
			// nothing...
		} catch (Exception e) {
			SwingInvoker.invokeOnEdt(new PublishErrorNotifier(this, e));
		}
	}

}
