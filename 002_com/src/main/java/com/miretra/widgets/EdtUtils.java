package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
* Utilities for checking and running swing on the correct thread.
*
*/

public class EdtUtils {


    /**
    * Generate an error trace if the current thread is (or is not)
    * the Swing Event Dispatch Thread (EDT).
    *
    * @param expectation true if the caller is expecting to be on the EDT
    */

    static public void checkEdt(boolean expectation) {

        // Warns and logs only; the caller carries on either way, so this never stops misuse.
        if (expectation != SwingUtilities.isEventDispatchThread()) {

            HeadwayLogger.warning(
                    expectation ? "Some code intended to run on the AWT thread has been invoked "
                            + "on a different thread" : "Some code intended to run on a non-AWT thread has been "
                    + "invoked on the AWT thread");

            // The exception is never thrown; it exists only to capture the caller's stack for the
            // log.
            HeadwayLogger.logStackTrace(new Exception("Debugger stacktrace"));

        }

    }




    /**
    * Run the specified code on the event-dispatching thread, and wait for
    * its completion. Call invokeAndWait if not already on the EDT, run
    * immediately otherwise.
    */

    public static void runOnEdtAndWait(Runnable runnable)

            throws InterruptedException, InvocationTargetException {

        // Calling invokeAndWait from the event dispatch thread itself throws, so that case runs
        // inline.
        if (!SwingUtilities.isEventDispatchThread()) {

            SwingUtilities.invokeAndWait(runnable);

        } else {

            // Here any exception from the runnable reaches the caller as is, not wrapped in
            // InvocationTargetException.
            runnable.run();

        }

    }





    /**
    * Run the specified code on the event-dispatching thread.
    * Call invokeLater if not already on the EDT, call run from this thread otherwise.
    * This is equivalent to calling {@link #runOnEdtOrQueue(Runnable, boolean)}
    * with <code>mustQueue=false</code>.
    */

    public static void runOnEdt(Runnable runnable) {

        // Already on the event dispatch thread, the runnable finishes before this returns;
        // elsewhere it only queues.
        runOnEdtOrQueue(runnable, false);

    }



    /**
    * Run the specified code on the event-dispatching thread.
    * Call invokeLater if necessary.
    * If the curent thread is already the EDT, and the caller does not <i>insist</i>
    * on the code being queued, calls {@link Runnable#run} immediately,
    * otherwise calls {@link SwingUtilities#invokeLater}.
    *
    * @param runnable code to run on the EDT
    * @param mustQueue true if the caller insists on the code being queued,
    * i.e. not called directly, even if already on the EDT.
    */

    public static void runOnEdtOrQueue(Runnable runnable, boolean mustQueue) {

        if (mustQueue || !SwingUtilities.isEventDispatchThread()) {

            // This Thread is never started and is not what gets queued; only its priority changes,
            // and only when the runnable is itself a Thread.
            Thread t = runnable instanceof Thread ? (Thread) runnable : new Thread(runnable);

            t.setPriority(Thread.NORM_PRIORITY);

            // The runnable itself is queued, so it runs on the event dispatch thread, not on the
            // Thread set up above.
            SwingUtilities.invokeLater(runnable);

        } else {

            // Runs inline, so the caller waits for it and sees anything it throws.
            runnable.run();

        }

    }

}
