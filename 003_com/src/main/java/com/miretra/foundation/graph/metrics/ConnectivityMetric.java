package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.StronglyConnectedComponents;

/**
 * An indicator of how many strongly connected components
 * exist in the graph.
 */
public class ConnectivityMetric implements GraphMetric {

    public Number compute(Graph subGraph) {
        // An acyclic graph gives one component per node.
        return new Integer(new StronglyConnectedComponents(subGraph).componentCount());
    }
}
