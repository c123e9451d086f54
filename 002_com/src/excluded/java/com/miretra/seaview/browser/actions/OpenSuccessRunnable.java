package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;

/**
 * Runs on the EDT after a successful load and routes to onOpened or onAssociationMissing.
 */
class OpenSuccessRunnable implements Runnable {
	final RepositoryOpenTask task;

	private final Repository repository;

	OpenSuccessRunnable(RepositoryOpenTask task, Repository r) {
		this.task = task;
		this.repository = r;
	}

	@Override
	public void run() {
		SnapshotSeries series = null;

		if (task.association != null) {
			// check that repository contains the project required...
			series = repository.findProject(task.association.name);

			if (series != null)
				this.task.onOpened(repository, series);

			else
				// bad association - ask user
				this.task.onAssociationMissing(repository, task.association.name);
		}

		else
			// no association: nothing to select
			this.task.onOpened(repository, series);
	}
}
