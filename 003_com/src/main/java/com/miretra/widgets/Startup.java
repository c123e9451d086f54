/*
 * Static helpers for the AWT event dispatch thread: a thread check that only warns, a synchronous
 * run, and a deferred run. Each helper runs the action directly when the caller is already on the
 * dispatch thread, except where deferral is forced.
 */
package com.miretra.widgets;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Helpers for running code on or off the AWT event dispatch thread.
 */
public class Startup {
	
	static public void checkThread(boolean awtThread) {
		
		// Returns silently when the current thread matches the expectation; otherwise it prints a
		// warning and a stack trace but does not throw.
		if (awtThread == SwingUtilities.isEventDispatchThread())
			return;
		
		String message = awtThread ? 
				"Some code intended to run on the AWT thread has been invoked on a different thread" :
				"Some code intended to run on a non-AWT thread has been invoked on the AWT thread";
				
		System.err.print("[WARNING] ");
		System.err.println(message);
		new Exception("Debugger stacktrace").printStackTrace();
		
	}
	
	static public void invokeAndWaitSafe(Runnable action) throws InvocationTargetException, InterruptedException {
		// Running directly on the dispatch thread avoids invokeAndWait, which cannot be called
		// from that thread.
		if (!SwingUtilities.isEventDispatchThread())
			SwingUtilities.invokeAndWait(action);
		else
			action.run();
	}

	static public void runLater(Runnable action) {
		runLater(action, false);
	}

	static public void runLater(Runnable action, boolean alwaysInvokeLater) {
		// Queues the action on the dispatch thread when forced or when called from another thread;
		// otherwise it runs synchronously before returning.
		if (alwaysInvokeLater || !SwingUtilities.isEventDispatchThread()) {
			Thread t;
			if (action instanceof Thread)
				t = (Thread) action;
			else
				t = new Thread(action);
			t.setPriority(Thread.NORM_PRIORITY);
			SwingUtilities.invokeLater(action);
		} else
			action.run();
	}
	
}
