package com.miretra.foundation.layering;

/**
 * Carries out the update of a layering node. A <code>LayeringModel</code> is one, and hands its
 * updates to the delegate that is set on it.
 */
public interface LayeringDelegate {

    /**
     * Applies the changes of the node and returns the message that describes them.
     */
    public String update(LayeringNode node);

}
