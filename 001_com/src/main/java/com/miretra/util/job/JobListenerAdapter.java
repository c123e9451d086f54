package com.miretra.util.job;

/**
 * Adapter for jobListeners
 */
public class JobListenerAdapter implements JobListener {

	/**
	 * @see JobListener#onStart(JobEvent)
	 */
	public void onStart(JobEvent jobStartEvent) {

	}

	/**
	 * @see JobListener#onFinish(JobEvent)
	 */
	public void onFinish(JobEvent jobFinishEvent) {

	}

	/**
	 * @see JobListener#onBegin(JobProgress)
	 */
	public void onBegin(JobProgress jobProgress) {

	}

	/**
	 * @see JobListener#onProgress(JobProgress)
	 */
	public void onProgress(JobProgress jobProgress) {

	}

	/**
	 * @see JobListener#onCancel(JobProgress)
	 */
	public void onCancel(JobProgress jobProgress) {

	}

}
