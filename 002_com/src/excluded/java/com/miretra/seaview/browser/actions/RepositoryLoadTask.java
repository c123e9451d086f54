/*
 * Does the blocking part of opening a repository. Under a progress timer it turns the open task's
 * repository location into a Repository and returns it to the task runner.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Repository;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.progress.ProgressTimer;

class RepositoryLoadTask extends ProgressTask {
	final RepositoryOpenTask task;

	RepositoryLoadTask(RepositoryOpenTask r) {
		super(r.getProgressMessage(), true, false);

		this.task = r;
	}

	@Override
	protected Object compute() {
		ProgressTimer th = new ProgressTimer(this,
				task.getProgressMessage());

		startTimer(th);

		Repository repository = task.repositoryLocation.toRepository(task.controller.getWorkspace().getEnvironment());
		// Checks for cancellation after the load and before the timer is stopped.
		checkCancelled();
		stopTimer(th);

		return repository;
	}
}
