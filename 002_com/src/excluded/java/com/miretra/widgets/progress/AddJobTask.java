/*
 * Handles an added job on the EDT: updateJobs records it and relabels the panel, then any progress
 * bar gets the job too.
 */
package com.miretra.widgets.progress;

import com.miretra.util.job.Job;

class AddJobTask implements Runnable {
	final TaskProgressPanel owner;

	private final Job job;

	AddJobTask(TaskProgressPanel tpp, Job job) {
		this.owner = tpp;
		this.job = job;
	}

	public void run() {
		((TaskProgressPanel) owner).updateJobs(job, true);
		if (((TaskProgressPanel) owner).progressBar != null)
			((TaskProgressPanel) owner).progressBar.addJob(job);
	}
}
