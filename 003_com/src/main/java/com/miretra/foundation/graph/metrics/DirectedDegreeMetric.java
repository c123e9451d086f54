package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

public class DirectedDegreeMetric implements NodeMetric {

    /**
     * Flags which end of the degree we are interested in
     */
    protected final byte direction;

    /**
     * Assembles the metric in terms of a directed component
     */
    public DirectedDegreeMetric(byte direction) {
        // Passed straight to getDegree, using the same 0 and 1 as SumValueMetric.
        this.direction = direction;
    }

    public Number compute(Node node) {
        return new Integer(node.countEdges(direction, false));
    }
}
