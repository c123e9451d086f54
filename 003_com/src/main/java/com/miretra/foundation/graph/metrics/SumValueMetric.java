package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

/**
 * Returns a metric that combines the up and down degrees of the node. Use
 * {@link DirectedDegreeMetric} if you only want one of these values.
 */
public class SumValueMetric implements NodeMetric {

    public Number compute(Node node) {
        if(node==null) {
            return null;
        } else {
            // Direction 0 is counted as down and 1 as up.
            int down = node.countEdges(0, false);
            int up = node.countEdges(1, false);

            // Subclasses receive up first and down second.
            return new Integer(combine(up, down));
        }
    }

    /**
     * Returns the combined metric using the default combinator
     */
    protected int combine(int i1, int i2) {
        return i1 + i2;
    }

}
