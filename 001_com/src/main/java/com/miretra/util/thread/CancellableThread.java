package com.miretra.util.thread;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Instances of this class represent threads that can be cancelled mid program flow.
 * To effectively use this class, subclasses should override the main execute() method,
 * and check for interruptions every once in a while within it, by resorting to the isCancelled() method 
 */
public abstract class CancellableThread extends Thread {

    /**The deafult monitor that will do nothing with the thread execution status*/
    private static final ThreadMonitor DEFAULT_MONITOR = new NullThreadMonitor();

    /**The monitor instance*/
    final ThreadMonitor monitor;

    /**Overriding monitor, used when we don't want to launch with the object's own monitor*/
    ForwardingThreadMonitor monitorOverride = null;

    /**An error that might have occured during execution*/
    private Throwable error;

    /**Flag that will indicate if the execution should be aborted or not*/
    private volatile boolean cancelRequested = false;

    /**Flag indicating if the thread has been started already*/
    private boolean started = false;

    /**Flag indicating if the thread has finished execution already*/
    private boolean finished = false;

    /**A collection of properties that might be set by the thread and read by the monitor*/
    private Map properties = null;

    /**Constructor. created a cancellable thread with a default monitor.*/
    public CancellableThread() {
        // The shared default monitor receives every event but does nothing with them.
        this(DEFAULT_MONITOR);
    }

    /**Constructor
     * @param monitor The object that will observe this thread
     *
     * */
    public CancellableThread(ThreadMonitor monitor) {
        this.monitor = monitor;
        // Puts the thread at normal priority whatever the creating thread's priority.
        setPriority(Thread.NORM_PRIORITY);
    }

    /**
     * @see Thread#run()
     */
    public final void run() {
        // Chosen once per run, so setting an override after start has no effect on this run.
        ThreadMonitor monitor = getMonitor();

        // Thread.start already forbids a second start; this also guards direct calls to run.
        if (started)
            throw new IllegalStateException("Cancellable threads can only run once!");
        started = true;
        monitor.onStart(this);
        try {
            execute();
        } catch (Throwable e) {
            // Any throwable, including errors, is recorded instead of ending the thread.
            error = e;
        }

        finished = true;
        // An error takes precedence over a cancel request; exactly one completion event is sent.
        if (error != null) {
            monitor.onError(this, error);
        } else {
            if (cancelRequested) {
                monitor.onCancel(this);
            } else {
                monitor.onFinish(this);
            }
        }
    }

    /**
     * The actual thread method to override
     *
     * @throws InterruptedException Thrown if thread is cancelled
     */
    protected abstract void execute()
            throws InterruptedException, InvocationTargetException;

    /**
     * Reports a new status on the thread execution to the monitor
     *
     * @param status The new status message to report
     */
    protected final void reportStatus(String status) {
        // Status messages are dropped once cancel has been requested.
        if (!cancelRequested)
            getMonitor().onMessage(this, status);
    }

    /**
     * Gets the monitor for this thread
     */
    private ThreadMonitor getMonitor() {
        return monitorOverride != null ? monitorOverride : monitor;
    }

    /**
     * Signals the thread to discontinue execution
     */
    public final void cancel() {
        cancelRequested = true;
    }

    /**
     * Checks if the thread has been cancelled or not
     *
     * @return true if cancellation has been requested, false otherwise
     */
    public final boolean isCancelled() {
        return cancelRequested;
    }

    /**
     * Returns true if the thread has already done processing
     */
    public final boolean isFinished() {
        return finished;
    }
}
