/*
 * Runs a tagger away from the calling thread. execute submits a Job to the browser's job manager,
 * and that job applies the tagger and registers itself with the collaboration view. If the tagger
 * changed nodes or edges, the job fires a project-decorated event on the Swing event thread
 * carrying both change flags.
 */
package com.miretra.seaview.browser.common.tagging;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.DecorationChange;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;

import javax.swing.SwingUtilities;

/**
 * Submits a tagging op as a background job, which notifies the browser once
 * the op has changed something.
 */
public class TaggingTask extends CancellableThread {
	private final ProjectBrowser browser;

	private final Tagger tagger;

	public TaggingTask(ProjectBrowser browser, Tagger tagger) {
		this.browser = browser;
		this.tagger = tagger;
	}

	@Override
	protected void execute() throws Exception {

		Job job = new Job("Tagging", false, false) {
			@Override
			protected Object execute() throws Exception {

				Task task = new Task(this, "Tagging");

				this.onTaskStart(task);

				try {
					tagger.apply();

					browser.getCollaborationView().addJob(this);

					if (!tagger.isChanged()) {
						HeadwayLogger.info("Tag op had no effect");
					} else {
						SwingUtilities.invokeLater(new CancellableThread() {
							@Override
							protected void execute() {
						browser.fireProjectDecorated(DecorationChange.of(
										tagger.nodesChanged,
										tagger.edgesChanged));
							}
						});
					}
				} catch (Exception e) {
					HeadwayLogger.logStackTrace(e);
					// A failure is logged and rethrown, so onTaskEnd is not reached and the tagger
					// is not returned.
					throw e;
				}

				this.onTaskEnd(task);

				// just return the tagger
				return tagger;
			}
		};

		browser.getContext().getJobManager().submit(job);

	}

}
