package com.miretra.util.job;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Entry point for executing jobs
 */
public abstract class JobRunner {

	/**Hooks to be invoked before and after each job is run*/
	private final List hooks = new ArrayList();

	/**Listeners to be added to every job run by this runner*/
	private final List jobListeners = new ArrayList();

	/**Control whether the runner should check for awt issues*/
	private final boolean checkAwt;

	/**
	 * Constructor
	 * @param checkAwt control whether the runner should check for awt issues
	 */
	public JobRunner(boolean checkAwt) {
		// Stored once, so a runner either always checks the event thread or never does.
		this.checkAwt = checkAwt;
	}

	/**
	 * Add a hook
	 */
	public final void addHook(JobHook hook) {
		hooks.add(hook);
	}

	/**
	 * Add a job listener
	 */
	public void addJobListener(JobListener jobListener) {
		jobListeners.add(jobListener);
	}

	/**
	 * Remove a job listener
	 */
	public void removeJobListener(JobListener jobListener) {
		jobListeners.remove(jobListener);
	}

	/**The job currently being executed*/
	public Job currentJob = null;

	/**
	 * Execute the job
	 * @param job the job to execute
	 * @return the result of job execution
	 */
	public final Object execute(Job job) {
		try {
			// Set before anything else so hooks and listeners can read the running job; the
			// finally block clears it on every exit path.
			currentJob = job;

			if (checkAwt) {
				/*
				 * check that jobs are not executing on awt
				 */
				if (SwingUtilities.isEventDispatchThread())
					HeadwayLogger.warning("Warning: Running a Job on the AWT event thread!");
				else
					/*
					 * run the job at normal priority
					 */
					Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			}

			/*
			 * allow the hooks to initialize
			 */
			for (int i = 0; i < hooks.size(); i++)
				((JobHook) hooks.get(i)).before(job);

			/*
			 * attach listeners to the job
			 */
			/*
			 * attach the listeners passed in
			 */
			for (Iterator iter = jobListeners.iterator(); iter.hasNext();) {
				// Listeners are added to the job itself, so they stay attached after it ends; each
				// runner listener is added to every job this runner executes.
				JobListener t = (JobListener) iter.next();
				job.addListener(t);
			}

			/*
			 * and run the job
			 */
			Object result = null;
			Exception error = null;
			try {
				// run2 throws if the job has run before, so a job passed to a second execute fails
				// here and the hooks then see after(job, false).
				result = job.run2();
			} catch (Exception e) {
				/*
				 * log the error and keep it to rethrow once the hooks have run
				 */
				HeadwayLogger.logStackTrace(e);
				// Held rather than thrown so that every hook's after call runs even when the job
				// fails.
				error = e;
			}

			/*
			 * allow the hooks to shutdown job
			 */
			for (int i = 0; i < hooks.size(); i++)
				((JobHook) hooks.get(i)).after(job, error == null);

			if (error != null) {
				// Rethrows the original exception unchanged, including checked ones, without
				// wrapping it.
				throw JobRunner.<RuntimeException>rethrow(error);
			} else {
				return result;
			}
		} finally {
			currentJob = null;
		}
	}

	/**
	 * Throws the given exception unchanged, whether checked or not
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic cast trick: the cast is erased, so any Throwable escapes without being declared;
		// the return type exists only so callers can write throw.
		throw (T) thrown;
	}
}
