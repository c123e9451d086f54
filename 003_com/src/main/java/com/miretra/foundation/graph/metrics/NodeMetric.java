package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

/**
 * Metric class that computes values for all nodes. It's usually quite useful
 * to be able to calculate simple values for each node, such as a degree or
 * some cute formula. Returns null if it can't compute a number for the node.
 */
public interface NodeMetric {

    /**
     * May return null when no number can be computed for the node.
     */
    public Number compute(Node node);
}
