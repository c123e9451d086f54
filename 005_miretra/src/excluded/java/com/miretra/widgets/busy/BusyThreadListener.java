package com.miretra.widgets.busy;

import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.ThreadListener;

/**
 * A busy panel that also acts as a thread listener, showing its busy state
 * while the thread runs and forwarding all thread events to a delegate
 */
public class BusyThreadListener extends BusyPanel implements ThreadListener {

    /**
     * Listener that will be forwarded all thread events
     */
    private final ThreadListener delegate;

    /**
     * Message to show when a thread starts
     */
    private String message = null;

    /**
     * delegate must not be null, because every event is forwarded to it without a check.
     */
    public BusyThreadListener(ThreadListener delegate) {
        this.delegate = delegate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void threadStarted(CancellableThread t) {
        showMessage(message);
        setBusy(true);

        delegate.threadStarted(t);
    }

    public void threadMessage(CancellableThread t, String message) {
        // A thread message replaces the label text without changing the busy state.
        showMessage(message);

        delegate.threadMessage(t, message);
    }

    public void threadCompleted(CancellableThread t) {
        // Completion, cancellation and failure all clear the busy state before the delegate is
        // told.
        setBusy(false);

        delegate.threadCompleted(t);
    }

    public void threadCancelled(CancellableThread t) {
        setBusy(false);

        delegate.threadCancelled(t);
    }

    public void threadFailed(CancellableThread t, Throwable caught) {
        setBusy(false);

        delegate.threadFailed(t, caught);
    }
}
