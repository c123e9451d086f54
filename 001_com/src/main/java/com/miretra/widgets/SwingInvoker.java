/*
 * Helpers for running code on the Swing event dispatch thread: they run it directly when already
 * there, and otherwise queue it or wait for it. A check method logs a warning with a stack trace
 * when code runs on the wrong thread.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class SwingInvoker {

	/**
	 * Log a warning (and stack trace) if the current thread is not as expected.
	 */
	public static void checkEventThread(boolean expectEventThread) {
		if (expectEventThread != SwingUtilities.isEventDispatchThread()) {
			HeadwayLogger.warning(expectEventThread ? "Some code intended to run on the AWT thread has been invoked on a different thread" : "Some code intended to run on a non-AWT thread has been invoked on the AWT thread");
			HeadwayLogger.logStackTrace(new Exception("Debugger stacktrace")); 
		}
	}

	public static void invokeAndWaitOnEdt(Runnable runnable) throws InterruptedException, InvocationTargetException {
		if(!SwingUtilities.isEventDispatchThread()) {
			// SwingUtilities.invokeAndWait throws an Error when called from the event thread,
			// which is why the else branch runs the task directly.
			SwingUtilities.invokeAndWait(runnable);
		} else {
			runnable.run();
		}
	}	
		
	public static void invokeOnEdt(Runnable runnable) {
		invokeOnEdtIfNeeded(runnable, false);
	}

	/**
	 * Queues the runnable on the event thread, even when called there.
	 */
	public static void invokeLater(Runnable runnable) {
		invokeOnEdtIfNeeded(runnable, true);
	}

	public static void invokeOnEdtIfNeeded(Runnable runnable, boolean forceQueue) {
		// With forceQueue false on the event thread, the runnable runs before this method returns;
		// otherwise SwingUtilities.invokeLater queues it to run after pending events.
		if(!forceQueue && SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			Thread t = runnable instanceof Thread ? (Thread) runnable : new Thread(runnable);
			t.setPriority(Thread.NORM_PRIORITY);
			SwingUtilities.invokeLater(runnable);
		}			
	}	
	
}
