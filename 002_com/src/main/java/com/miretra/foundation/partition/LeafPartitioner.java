package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;

import java.util.Set;

/**
 * Cluster partitioner that only accepts nodes without incoming edges.
 * 
 */

public class LeafPartitioner extends ClusterPartitioner {

    /**
     * Only neighbours without incoming edges may join during expansion. Seed-layer and addNode
     * members are not filtered by this.
     */
    @Override
    protected boolean accepts(Node node, Set head, int weight) {
        return node.countEdges(1, false) == 0;
    }
}
