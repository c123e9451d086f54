package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

/**
 * A metric for any count that has an assigned index.
 */
public class AttributeMetric implements Metric {

    protected final byte index;

    public AttributeMetric(byte index) {
        this.index = index;
    }

    /**
     * Returns an Integer bearing the node's count for the given index.
     */
    @Override
    public Number measure(Node n) {
        // The stored index is passed as the side whose edges are counted. A null node throws.
        return new Integer(n.countEdges(index, false));
    }

}
