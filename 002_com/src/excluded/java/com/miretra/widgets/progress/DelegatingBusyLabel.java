package com.miretra.widgets.progress;

import com.miretra.util.background.BackgroundTask;
import com.miretra.util.background.BackgroundTaskListener;

/**
 * A busy label that shows the progress of background tasks and passes every
 * task notification on to a delegate listener.
 */
public class DelegatingBusyLabel extends BusyLabelPanel implements BackgroundTaskListener {

    private final BackgroundTaskListener delegate;

    /**
     * This field is never assigned, so taskStarted clears the label text.
     */
    private String message = null;
    

    /**
     * @param delegate the listener which receives every notification after this label.
     */

    public DelegatingBusyLabel(BackgroundTaskListener delegate) {
        this.delegate = delegate;

    }

    /**
     * Called when a task starts.
     */
    public void taskStarted(BackgroundTask task) {
        // The label shows before the delegate is told, and every callback forwards to the delegate
        // afterwards. A null delegate throws only after the label has changed.
        setText(message);
        // This starts the visibility delay thread, and the label shows only if the task is still
        // running once the delay ends.
        setBlocked(true);
        delegate.taskStarted(task);
    }

    /**
     * Called with a message from a task.
     */
    public void taskMessage(BackgroundTask task, String m) {
        setText(m);
        delegate.taskMessage(task, m);
    }

    /**
     * Unblocks and notifies the delegate.
     */
    public void taskStopped(BackgroundTask task) {
        // Stopped, finished and failed all clear the busy state in the same way.
        setBlocked(false);
        delegate.taskStopped(task);
    }

    /**
     * Unblocks and notifies the delegate.
     */
    public void taskFinished(BackgroundTask task) {
        setBlocked(false);
        delegate.taskFinished(task);
    }

    /**
     * Exception callback, unblocks and notifies the delegate.
     */
    public void taskFailed(BackgroundTask task, Throwable ex) {
        setBlocked(false);
        delegate.taskFailed(task, ex);
    }
}
