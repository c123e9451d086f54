package com.miretra.util.thread;

/**
 * This is a convenience class providing a hook where launch-time threads (threads about to start up) can change their
 * "monitors".
 */
public class ForwardingThreadMonitor implements ThreadMonitor {

	/**
	 * "Launch" a thread with this monitor, rather than the one that comes with the thread at construction time
	 * @param thread the thread to launch with this monitor observing it
	 */
	public void launch(CancellableThread thread) {
		// The override must be set before start, since run reads it only at startup.
		thread.monitorOverride = this;
		thread.start();
	}

	/**
	 * Whether the particular thread events should be forwarded to the original monitor or not
	 */
	protected boolean filter(CancellableThread thread, boolean completion) {
		// Returning false suppresses forwarding; completion is true for cancel, finish and error
		// events.
		return true;
	}

	/**
	 * @see ThreadMonitor#onStart(CancellableThread)
	 */
	public void onStart(CancellableThread thread) {
		if (filter(thread, false))
			thread.monitor.onStart(thread);
	}

	/**
	 * @see ThreadMonitor#onMessage(CancellableThread, String)
	 */
	public void onMessage(CancellableThread thread, String status) {
		if (filter(thread, false))
			thread.monitor.onMessage(thread, status);
	}

	/**
	 * @see ThreadMonitor#onCancel(CancellableThread)
	 */
	public void onCancel(CancellableThread thread) {
		if (filter(thread, true))
			thread.monitor.onCancel(thread);
	}

	/**
	 * @see ThreadMonitor#onFinish(CancellableThread)
	 */
	public void onFinish(CancellableThread thread) {
		if (filter(thread, true))
			thread.monitor.onFinish(thread);
	}

	/**
	 * @see ThreadMonitor#onError(CancellableThread, Throwable)
	 */
	public void onError(CancellableThread thread, Throwable error) {
		if (filter(thread, true))
			thread.monitor.onError(thread, error);
	}
}
