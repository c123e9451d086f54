package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Association;
import com.miretra.seaview.Depot;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.OpenedRepository;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.SwingTasks;

/**
 * Utility thread used to open a repository and pass to an implementation.
 * Can also automatically verify that a local project's {@link Association}
 * still points to a valid repository and depot.
 * 
 */
public abstract class RepositoryOpener extends CancellableThread {

	private final ProjectBrowser browser;
	private final OpenSourceRepository repository;
	private final Association association;

	/**
	 * Constructor for open to browse mode (no association).
	 */
	public RepositoryOpener(ProjectBrowser browser, OpenSourceRepository repository) {
		this.browser = browser;
		this.repository = repository;
		this.association = null;
	}

	/**
	 * Constructor for open and test function (association).
	 */
	public RepositoryOpener(ProjectBrowser browser, Association association) {
		this.browser = browser;
		this.association = association;
		// Throws if association is null; this constructor requires a live association.
		this.repository = association.repository;
	}

	/**
	 * Callback implemented to respond to repository being successfully opened
	 */
	protected abstract void onOpened(OpenedRepository repository, Depot chosen);

	/**
	 * Callback implemented to respond to the association being bad (repository
	 * could not be contacted)
	 */
	protected abstract void onOpenFailed(OpenSourceRepository repository, Exception e);

	/**
	 * Callback implemented to respond to association being bad (project not
	 * present in repository)
	 */
	protected abstract void onMissingProject(OpenedRepository repo, String project);

	/** Always on the EDT */
	protected void onCancelled() {
		// nothing by default
	}

	protected String describeTask() {
		return "Opening repository at " + repository.getName();
	}

	@Override
	protected final void execute() throws Exception {

		// The job runs on the executor and blocks this thread until the repository is open,
		// cancelled or failed; every callback is then posted to the EDT.
		OpenWorker worker = new OpenWorker();

		try {

			final OpenedRepository opened = (OpenedRepository) browser.getContext().getExecutor().execute(worker);

			SwingTasks.runOnEdt(new Runnable() {

				public void run() {

					// Stays null in browse mode, so onOpened receives a null depot when no
					// association is being tested.
					Depot depot = null;

					/* see if we have an association to test */

					if (association != null) {

						/* see if model is associated correctly */

						depot = opened.findDepot(association.projectName);

						// A reachable repository without the associated project counts as a bad
						// association, not as a failure to open.
						if (depot != null) {
							onOpened(opened, depot);
						} else {
							onMissingProject(opened, association.projectName);
						}

					} else {

						onOpened(opened, depot);
					}

				}
			});

		} catch (final CancelledException e) {

			SwingTasks.runOnEdt(new Runnable() {

				public void run() {
					onCancelled();
				}
			});

		} catch (final Exception e1) {

			// Any exception other than cancellation, including one from open(), is reported as a
			// failed open for the whole repository.
			SwingTasks.runOnEdt(new Runnable() {

				public void run() {
					onOpenFailed(repository, e1);
				}
			});

		}

	}

	private class OpenWorker extends Job {

		OpenWorker() {
			// The description is computed when the worker is built, so subclasses overriding
			// describeTask must not depend on state set after construction.
			super(describeTask(), true, false);
		}

		@Override
		protected Object execute() throws Exception {
			Task task = new Task(this, describeTask());
			onTaskStart(task);
			OpenedRepository repo = repository.open(browser.getContext().getWorkspace());
			// Checked after open() returns, so a cancel during a slow open still discards the
			// opened repository instead of delivering it.
			checkCancelled();
			onTaskEnd(task);
			return repo;
		}

	}

}
