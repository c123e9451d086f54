package com.miretra.util.cancel;

/**
 * An interface used to report the results of a CancellableThread.
 */
public interface ThreadListener {

    /**
     * Every event is called from run(), so on the worker thread when the thread was started
     * normally.
     */
    public void onStart(CancellableThread thread);

    public void onMessage(CancellableThread thread, String msg);

    public void onFinished(CancellableThread thread);

    public void onCancelled(CancellableThread thread);

    public void onError(CancellableThread thread, Throwable t);

}
