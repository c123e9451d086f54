package com.miretra.util.thread;

/**
 * Runs one thread at a time: submitting a thread cancels the one still running, and only the
 * events of the current thread are forwarded to its own monitor.
 */
public class TaskQueue extends ForwardingThreadMonitor {

	private CancellableThread current;

	/**
	 * Cancels the current thread, if any, and launches the given one in its place.
	 */
	public void submit(CancellableThread thread) {
		cancelCurrent();
		// Set before launch, so the new thread's first events already pass the filter.
		current = thread;
		launch(thread);
	}

	private void cancelCurrent() {
		// Cleared before the cancel, so the cancelled thread's completion is no longer forwarded.
		if (current != null) {
			CancellableThread thread = current;
			current = null;
			thread.cancel();
		}
	}

	/**
	 * Only the current thread's events pass; its completion ends its turn.
	 */
	@Override
	protected boolean filter(CancellableThread thread, boolean completion) {
		// An identity check, so events of a replaced thread are dropped.
		boolean is = (current == thread);
		if (is && completion) {
			// Cleared on completion, so a later submit does not cancel a thread that has already
			// ended.
			current = null;
		}
		return is;
	}

}
