package com.miretra.foundation.layering;

/**
 * Told by a <code>LayeringModel</code> when one of its nodes has been changed, after the model
 * has been marked dirty.
 */
public interface LayeringListener {

    /**
     * By the time this runs, the model has already been marked dirty.
     */
    public void nodeChanged(LayeringNode node);

}
