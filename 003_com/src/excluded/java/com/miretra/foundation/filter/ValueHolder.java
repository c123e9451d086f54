package com.miretra.foundation.filter;

/**
 * Implemented by something that holds (or is) a <code>HierarchyNode</code>.
 *
 */
public interface ValueHolder {

    /**
     * An implementation that is itself a node may return itself.
     */
    public HierarchyNode asNode();

}
