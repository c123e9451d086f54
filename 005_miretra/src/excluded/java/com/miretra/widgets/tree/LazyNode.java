package com.miretra.widgets.tree;

/**
 * Interface for tree nodes that are stubs which when expanded need to silently load their children.
 */
public interface LazyNode {

    /**
     * This must become true after loadChildren, or the children load again on every expansion.
     */
    boolean isLoaded();

    void loadChildren();

}
