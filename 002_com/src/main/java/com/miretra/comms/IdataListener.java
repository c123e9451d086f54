package com.miretra.comms;

/**
 * Callback for task results; the data must be cast by the receiver.
 */
public interface IdataListener {
    /**
     * This is called when data is available for the set task
     * @param data the available data
     */
    void dataAvailable(Object data);
}
