package com.miretra.util.threads;

import java.util.HashMap;
import java.util.Map;

/**
 * A thread that can be cancelled.
 */
public abstract class CancellableThread extends Thread {
	
	private static final ThreadListener DEFAULT_LISTENER = 
		new NoOpThreadListener();
	
	/**
	 * The listener given at construction; a ForwardingThreadListener passes events on to it.
	 */
	final ThreadListener listener;
	
	/**
	 * Set by ForwardingThreadListener.start, which reroutes every event through that forwarder.
	 */
	ForwardingThreadListener delegate = null;

	private Throwable failure=null;

	private volatile boolean cancelled = false;
	private boolean started = false,
			finished = false;

	/**
	 * attributes attached to the thread for identification etc
	 */
	private Map attributes = null;

	public CancellableThread() {
		this(DEFAULT_LISTENER);
	}

	public CancellableThread(ThreadListener listener) {

		this.listener = listener;

		// normal thread priority
		setPriority(5);

	}

	/**
     * {@inheritDoc}
     */
	public final void run() {

		// Read once, so a delegate set after this point does not affect this run.
		ThreadListener listener = currentListener();

		// Checked here because run() may be called directly as well as through start().
		if (this.started) {

			throw new IllegalStateException(
					"Cancellable threads can only run once!");

		} else {

			this.started = true;

		}

		listener.threadStarted(this);

		try {

			execute();

		} catch (Throwable t) {

			// Every Throwable is caught, so a failure reaches the listener and never propagates
			// out of the thread.
			failure = t;

		}

		this.finished = true;

		// A failure is reported ahead of cancellation, so a cancelled thread that threw reports
		// threadFailed.
		if (failure != null) {

			listener.threadFailed(this, failure);
			
		} else if (cancelled) {

			listener.threadCancelled(this);
			
		} else {

			listener.threadCompleted(this);
		}

	}

	
	/**
	 * The thread's work; {@link #run()} is final, so subclasses override this instead.
	 * @throws Exception
	 */
	protected abstract void execute() throws Exception;

	

	protected final void message(final String message) {

		// Messages sent after cancellation are dropped.
		if (!this.cancelled) {

			currentListener().threadMessage(this, message);

		}

	}

	private ThreadListener currentListener() {
		return delegate!=null?delegate:listener;
	}

	/**
	 * Sets the 'cancelled' flag on this thread; the work in
	 * {@link #execute()} is expected to check {@link #isCancelled()}.
	 */
	public final void cancel() {

		// Does not interrupt; if execute() never checks the flag, it runs to the end.
		cancelled = true;
	}

	public final boolean isCancelled() {

		return cancelled;

	}

	public final boolean isFinished() {

		return this.finished;

	}

	public final boolean isStarted() {

		return this.started;

	}

	/**
	 * Attaches a value to the thread for identification and other purposes
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public final void setAttribute(Object key, Object value) {

		if (this.attributes == null) {

			this.attributes = new HashMap(1);

		}

		this.attributes.put(key, value);

	}

	/**
	 * Gets thread attribute
	 * 
	 * @param key
	 *            the key
	 * @return the value
	 */
	public final Object getAttribute(Object key) {

		return this.attributes == null ? null : this.attributes.get(key);

	}

}
