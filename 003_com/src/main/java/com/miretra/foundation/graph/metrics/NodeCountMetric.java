package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;

/**
 * Returns the number of nodes in a graph.
 */
public class NodeCountMetric implements GraphMetric {

    public Number compute(Graph subGraph) {
        // An empty graph gives 0.
        return new Integer(subGraph.getNodes().size());
    }
}
