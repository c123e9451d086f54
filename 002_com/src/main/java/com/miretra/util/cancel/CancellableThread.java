package com.miretra.util.cancel;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * An extension of the Thread class that can be cancelled and reports its
 * progress and result to a ThreadListener.
 * <p>
 * Subclasses implement the <code>execute()</code> method. A thread can only be
 * run once.
 */
public abstract class CancellableThread extends Thread {

	/**
	 * Creates a new cancellable thread that reports to the default listener.
	 */
	public CancellableThread() {
		this(DEFAULT_LISTENER);
	}

	/**
	 * Creates a new cancellable thread. It will only need to be started for
	 * execution to begin.
	 * 
	 * @param listener
	 *            The listener to send messages to as the status of
	 *            the thread changes
	 */
	public CancellableThread(ThreadListener listener) {
		this.listener = listener;
		// Sets normal priority instead of the creating thread's priority, which Thread would
		// otherwise inherit.
		this.setPriority(Thread.NORM_PRIORITY);
	}

	public final void run() {
		// The listener is chosen once per run. A ChainedListener set through start() takes
		// precedence over the constructor's listener.
		ThreadListener activeListener = activeListener();
		// run() is final and refuses a second call, including a direct call after the thread has
		// already run.
		if (this.started) {
			throw new IllegalStateException("Cancellable threads can only run once!");
		}
		started = true;
		// send start event
		activeListener.onStart(this);
		// Any Throwable from execute() is caught here, never leaves run(), and is reported through
		// onError.
		try {
			execute();
		} catch (Throwable ex) {
			error = ex;
		}
		// finished is set before the final event, so listeners see isFinished() as true. Exactly
		// one final event follows, and an error takes precedence over cancellation.
		finished = true;
		// send a final event depending on the result
		if (error != null) {
			activeListener.onError(this, error);
		} else {
			if (cancelled) {
				activeListener.onCancelled(this);
			} else {
				activeListener.onFinished(this);
			}
		}
	}

	/**
	 * Send a status message to the listener. If the thread has been
	 * cancelled, no message is sent.
	 * 
	 * @param msg A textual status message
	 */
	protected final void reportMessage(String msg) {
		// Cancelling only suppresses messages, so execute() must poll isCancelled() itself to stop
		// early.
		if (!this.cancelled) {
			activeListener().onMessage(this, msg);
		}
	}

	private ThreadListener activeListener() {
		return (parent != null ? parent : listener);
	}

	final ThreadListener listener;
	ChainedListener parent = null;

	/**
	 * Run the thread. Any error that occurs while running may be thrown
	 * directly through this method.
	 */
	abstract protected void execute() throws InterruptedException, InvocationTargetException;

	/**
	 * After calling this method, the <code>isCancelled()</code> method will
	 * start returning true and no further status messages are sent.
	 */
	public final void cancel() {
		// The field is volatile, so a cancel from another thread is seen by the running thread.
		this.cancelled = true;
	}

	/**
	 * Returns true if the thread has been cancelled by a call to
	 * <code>cancel()</code>, false otherwise.
	 */
	public final boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Set when the thread starts running; a thread can only ever be run once.
	 */
	private boolean started = false;

	/**
	 * Is set to true when the thread has completed (the run() method will
	 * return).
	 */
	private boolean finished = false;

	/**
	 * Is set to true after a call to <code>cancel()</code>.
	 */
	private volatile boolean cancelled = false;

	public final boolean isFinished() {
		return this.finished;
	}

	/**
	 * An exception that was thrown while the method was running.
	 */
	private Throwable error;

	private Map attributes = null;

	private static final ThreadListener DEFAULT_LISTENER = new LoggingListener();

}
