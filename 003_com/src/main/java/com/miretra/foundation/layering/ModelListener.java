package com.miretra.foundation.layering;

/**
 * Told when something has changed in a layering model or in its collection of diagrams; the
 * change is described by the edit context that was performed.
 */
public interface ModelListener {

    /**
     * change is the edit context that was performed, which describes what changed.
     */
    public void onChange(LayeringNode change);

}
