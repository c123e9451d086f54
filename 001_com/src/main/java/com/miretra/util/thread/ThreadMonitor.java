package com.miretra.util.thread;

/**
 * Hears of the stages of a CancellableThread: its start, its status messages, and its end by
 * cancel, finish or error.
 */
public interface ThreadMonitor {

	void onStart(CancellableThread thread);

	/**
	 * Status text sent while the thread runs.
	 */
	void onMessage(CancellableThread thread, String status);

	void onCancel(CancellableThread thread);

	void onFinish(CancellableThread thread);

	/**
	 * The run ended by this throwable instead of finishing.
	 */
	void onError(CancellableThread thread, Throwable error);
}
