package com.miretra.util.job;

/**
 * Interface for classes that want to hear about job progress
 */
public interface JobListener {

	/**
	 * Notifies the listener that the job has started
	 */
	public void onStart(JobEvent jobStartEvent);

	/**
	 * Notifies the listener that the job has ended successfully
	 */
	public void onFinish(JobEvent jobFinishEvent);

	/**
	 * Notifies the listener that the job has begun processing
	 */
	public void onBegin(JobProgress jobProgress);

	/**
	 * Notifies the listener that the job has advanced
	 */
	public void onProgress(JobProgress jobProgress);

	/**
	 * Notifies the listener that the job has been cancelled
	 */
	public void onCancel(JobProgress jobProgress);
}
