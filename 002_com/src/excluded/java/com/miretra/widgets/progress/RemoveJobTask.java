/*
 * Handles a removed job on the EDT: updateJobs drops it and relabels from the remaining jobs, then
 * any progress bar drops it too.
 */
package com.miretra.widgets.progress;

import com.miretra.util.job.Job;

class RemoveJobTask implements Runnable {
	final TaskProgressPanel owner;

	private final Job job;

	RemoveJobTask(TaskProgressPanel owner, Job job) {
		this.owner = owner;
		this.job = job;
	}

	public void run() {
		owner.updateJobs(job, false);
		if (owner.progressBar != null)
			owner.progressBar.removeJob(job);
	}
}
