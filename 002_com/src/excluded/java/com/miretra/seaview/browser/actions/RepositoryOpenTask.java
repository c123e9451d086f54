package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.job.CancelledException;
import com.miretra.widgets.EdtUtils;

/**
 * Opens a {@link com.miretra.seaview.Repository} and looks up the
 * {@link SnapshotSeries} named by a {@link ModelLocator}. Callbacks are
 * executed on the EDT. Error and cancellation states are also handled.
 */
public abstract class RepositoryOpenTask extends CancellableThread {

	/**
	 * The controller through which the repository is loaded.
	 */
	final BrowserController controller;

	/**
	 * The repository we'll open.
	 */
	final RepositoryLocation repositoryLocation;

	/**
	 * Pointer to the repository project that should be selected. Note
	 * that this association may be missing from the repository.
	 */
	final ModelLocator association;

	/**
	 * Opens and loads the repository of the given association.
	 * 
	 * @param c
	 *            the browser controller
	 * @param association
	 *            specifies the repository and the required project
	 */
	public RepositoryOpenTask(BrowserController c, ModelLocator association) {
		super();

		this.controller = c;

		this.association = association;
		// association must not be null, since its root is read right here.
		this.repositoryLocation = association.root;
	}

	/**
	 * Called on the EDT with the opened repository and the series the association names.
	 */
	protected abstract void onOpened(Repository repository, SnapshotSeries series);

	/**
	 * Called if the repository could not be opened.
	 * 
	 * @param rl
	 *            repository descriptor being opened
	 * @param x
	 *            associated error
	 */
	protected abstract void onOpenFailed(RepositoryLocation rl, Exception x);

	/**
	 * 
	 * @param repository
	 *            that was opened
	 * @param name
	 *            of project missing from repository
	 */
	protected abstract void onAssociationMissing(Repository repository, String name);

	/**
	 * Called on the EDT when opening was cancelled.
	 */
	protected void activeListener() {
	}

	/**
	 * Used as the load task's title and as its timer message.
	 */
	protected String getProgressMessage() {
		return new StringBuilder("Opening repository at ").append(
				this.repositoryLocation.getDisplayPath()).toString();
	}

	/**
	 * Runs on this task's thread and blocks while loading. Every outcome is handed to the EDT, so
	 * the subclass callbacks never run off the EDT.
	 */
	@Override
	protected final void execute() {

		// We use a callback runnable to get back on
		// the EDT, in order to perform callback actions.

		RepositoryLoadTask loadThread = new RepositoryLoadTask(this);

		try {
			Repository r = (Repository) controller.getWorkspace().getTaskRunner().runTask(
				loadThread);
			EdtUtils.runOnEdt(new OpenSuccessRunnable(this, r));
		}

		catch (CancelledException x) {
			// Cancellation is caught before the general Exception, so it reaches activeListener
			// and not onOpenFailed.
			EdtUtils.runOnEdt(new OpenCancelledRunnable(this));
		}

		catch (Exception x) {
			EdtUtils.runOnEdt(new OpenErrorRunnable(this, x));
		}

	}

}
