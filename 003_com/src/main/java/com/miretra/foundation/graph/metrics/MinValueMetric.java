package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

/**
 * Returns a metric that is the minimum of the down or up degrees of the node.
 */
public class MinValueMetric extends SumValueMetric implements Metric {

    @Override
    protected int combine(int i1, int i2) {
        // For example, up 3 and down 1 give 1; a node with no edges in one direction gives 0.
        return Math.min(i1, i2);
    }

    @Override
    public Number measure(Node n) {
        return compute(n);
    }
}
