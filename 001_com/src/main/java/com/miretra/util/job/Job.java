package com.miretra.util.job;

import com.miretra.util.io.NullPrintStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a time consuming task
 */
public abstract class Job {

	/**A short name describing the job*/
	private final String name;

	/**
	 * Whether this job should/can be interrupted
	 */
	private final boolean interruptible;

	/**
	 * Whether this job should log to standard logger
	 */
	private final boolean logged;

	/**A list with all the listeners that will be notified when significant job events occur*/
	private final List listeners = new ArrayList();

	/**Job's running state*/
	private int state = 0;

	/**The buffer the job will use to send stdout to*/
	private NullPrintStream output = new NullPrintStream();

	/**Description allows easier logging/help messages*/
	private String description;

	/**
	 * Constructs a Job object
	 *
	 * @param name		A name for this job
	 * @param interruptible Can the job be interrupted
	 * @param logged	Whether the job should be logged
	 * @see #interrupt()
	 */
	public Job(String name, boolean interruptible, boolean logged) {
		// State starts at 0 (not run); run2 moves it to 1 and interrupt to 3.
		this.name = name;
		this.interruptible = interruptible;
		this.logged = logged;
	}

	/**
	 * Performs the work of this job. Subclasses should provide any
	 * instance variables needed to keep parameters for the job, as
	 * well as provide any accessors for results
	 */
	protected abstract Object compute();

	/**
	 * Runs the job and returns the result in a type specific
	 * maner. Note that this method will only run the job once
	 */
	public final Object run2() {
		// Any state other than 0 refuses to run, so an interrupt before the run also prevents it.
		if (state != 0)
			throw new IllegalStateException("Jobs can only be executed once!");

		state = 1;

		// compute is not stopped by interrupt; it has to call checkInterrupted itself to end
		// early.
		Object result = compute();
		// Even a completed compute has its result discarded if the job was interrupted during it.
		checkInterrupted();
		return result;
	}

	/**
	 * Interrupts the job. Note that this will only work on
	 * under certain conditions!
	 */
	public final void interrupt() {
		// only mark job as interrupted if it can be interrupted
		if (!isInterruptible())
			throw new UnsupportedOperationException("This job is not interruptible!");

		// Interrupting only sets a flag; nothing stops the running code.
		state = 3;
	}

	/**
	 * Whether the job has been interrupted or not
	 */
	public final boolean isInterrupted() {
		return state == 3;
	}

	/**
	 * Returns a name for this job
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Returns true if the job can be interrupted
	 */
	public final boolean isInterruptible() {
		return interruptible;
	}

	/**
	 * Adds a listener to be notified of major job progress events
	 */
	public void addListener(JobListener listener) {
		listeners.add(listener);
	}

	/**
	 * Trigger a start event
	 */
	public void fireStart(JobEvent jobEvent) {
		for (int i = 0; i < listeners.size(); i++) {
			((JobListener) listeners.get(i)).onStart(jobEvent);
		}
	}

	/**
	 * Trigger a finish event
	 */
	public void fireFinish(JobEvent jobEvent) {
		for (int i = 0; i < listeners.size(); i++) {
			((JobListener) listeners.get(i)).onFinish(jobEvent);
		}
	}

	/**
	 * Trigger a begin event
	 */
	public void fireBegin(JobProgress jobProgress) {
		for (int i = 0; i < listeners.size(); i++) {
			((JobListener) listeners.get(i)).onBegin(jobProgress);
		}
	}

	/**
	 * Trigger a progress event
	 */
	public void fireProgress(JobProgress jobProgress, boolean advance) {
		// Advance first so the interval test below sees the updated count.
		if (advance)
			jobProgress.advance();

		// Listeners are told only on multiples of the interval; for example an interval of 10
		// reports at counts 10, 20, 30. An interval of zero makes this throw ArithmeticException.
		if (jobProgress.getCount() % jobProgress.getInterval() == 0) {
			for (int i = 0; i < listeners.size(); i++) {
				((JobListener) listeners.get(i)).onProgress(jobProgress);
			}
		}
	}

	/**
	 * Trigger a cancel event
	 */
	public void fireCancel(JobProgress jobProgress) {
		for (int i = 0; i < listeners.size(); i++) {
			((JobListener) listeners.get(i)).onCancel(jobProgress);
		}
	}

	/**
	 * Throws a JobCancelledException if the job has been interrupted
	 */
	public boolean checkInterrupted() {
		// The return type exists so it can be used inside expressions; it returns false or throws
		// JobCancelledException.
		if (isInterrupted())
			throw Job.<RuntimeException>rethrow(new JobCancelledException());
		else
			return false;
	}

	/**
	 * Returns a description of the job. this should be provided by the implementation
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets a description for the job. This can be used for logging/ui purposes
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Throws the given exception unchanged, whether checked or not
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
