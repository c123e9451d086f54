package com.miretra.util.job;

/**
 * Thrown by Job.checkInterrupted() when the job has been interrupted; the form of
 * JobInterruptedException that the job's callers catch.
 */
public class JobCancelledException extends JobInterruptedException {

	/**
	 * Carries no message, so getMessage returns null.
	 */
	public JobCancelledException() {
		super();
	}
}
