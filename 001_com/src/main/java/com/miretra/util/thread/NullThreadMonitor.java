package com.miretra.util.thread;

/**
 * The monitor of a thread that nobody watches: it ignores every stage.
 */
public class NullThreadMonitor implements ThreadMonitor {

	public void onStart(CancellableThread thread) {
	}

	public void onMessage(CancellableThread thread, String status) {
	}

	public void onCancel(CancellableThread thread) {
	}

	public void onFinish(CancellableThread thread) {
	}

	/**
	 * An error is dropped as well, so an unwatched thread that fails reports nothing.
	 */
	public void onError(CancellableThread thread, Throwable error) {
	}
}
