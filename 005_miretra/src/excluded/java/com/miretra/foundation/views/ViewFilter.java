package com.miretra.foundation.views;

/**
 * Interface for generating a view slice compatible with the item tree.
 */
public interface ViewFilter {

    /**
     * Slice the relation network associated with this node and return a new
     * edge network.
     */
    public com.miretra.foundation.graph.Graph sliceFor(Item node);

    /**
     * Update the slicer when the active status changes.
     */
    public void setActive(boolean active);

    /**
     * Answer whether this slicer is active.
     */
    public boolean isActive();

}
