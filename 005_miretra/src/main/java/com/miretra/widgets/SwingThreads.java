package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Helpers for running code on, or checking for, the Swing event dispatch thread.
 */
public class SwingThreads {

	/**
	 * Logs a warning and a stack trace if the current thread is not the expected one
	 */
	public static void assertThread(boolean onEdt) {
		// Only logs. Execution carries on, even on the wrong thread.
		boolean isOn = SwingUtilities.isEventDispatchThread();

		if (onEdt != isOn) {
			HeadwayLogger.warning(onEdt ? "Some code intended to run on the AWT thread has been invoked on a different thread" : "Some code intended to run on a non-AWT thread has been invoked on the AWT thread");
			HeadwayLogger.logStackTrace(new Exception("Debugger stacktrace"));
		}
	}

	public static void runOnEdtAndWait(Runnable toRun) throws InvocationTargetException, InterruptedException {
		// invokeAndWait cannot be called from the event dispatch thread, so code already on it
		// runs directly.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeAndWait(toRun);
			return;
		}
		else {
			// On the event dispatch thread, exceptions from toRun propagate directly. From other
			// threads, they arrive wrapped in an InvocationTargetException.
			toRun.run();
		}
	}

	/**
	 * Runs the given {@link Runnable} immediately if already on the swing thread, otherwise queues it there without waiting for it to run.
	 * 
	 * @see #runOnEdtOrQueue
	 */
	public static void runOnEdt(Runnable toRun) {
		runOnEdtOrQueue(toRun, false);
	}

	/**
	 * Runs the given runnable on the AWT thread, without waiting for completion. Note the currently executing method will complete before the
	 * runnable is run -- except if already on EDT and "alwaysRunLater" is false, when the method runs it immediately.
	 * 
	 * @param alwaysRunLater Typically false to run the runnable immediately if this method is already on the EDT. If true, the Runnable is always
	 *            run later
	 */
	public static void runOnEdtOrQueue(Runnable toQueue, boolean alwaysRunLater) {

		if (!alwaysRunLater && SwingUtilities.isEventDispatchThread()) {
			// Runs synchronously, before this method returns.
			toQueue.run();
		}
		else {
			// the priority is set on a Thread that is never started
			Thread runner = toQueue instanceof Thread ? (Thread) toQueue : new Thread(toQueue);
			runner.setPriority(Thread.NORM_PRIORITY);
			// Queued behind any events already pending.
			SwingUtilities.invokeLater(toQueue);
		}
	}

}
