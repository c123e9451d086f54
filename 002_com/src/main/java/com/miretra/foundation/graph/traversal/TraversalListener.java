package com.miretra.foundation.graph.traversal;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

/**
 * Defines an object that registers for attention when a Graph is traversed
 * by, say, TraversalDispatcher.
 *
 */
public interface TraversalListener {
    
    /**
     * TraversalDispatcher fires onNodeStart for removed leaves and onNodeEnd for removed roots.
     */
    public void onNodeStart(Node n);
    public void onNodeEnd(Node n);
    public void onGraphStart(Graph g);
    public void onGraphEnd(Graph g);

}
