package com.miretra.widgets.busy;

/**
 * General interface for anything whose busyness can change
 */
public interface BusyTarget {

    /**
     * Both implementations here accept calls from any thread and apply widget changes through
     * SwingThreads.runOnEdt.
     */
    public void setBusy(boolean busy);
}
