package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;

/**
 * Returns the number of edges in a graph.
 */
public class ItemCountMetric implements GraphMetric {

    public Number compute(Graph g) {
        // This counts edges, and an empty graph gives 0.
        return new Integer(g.getEdges().size());
    }
}
