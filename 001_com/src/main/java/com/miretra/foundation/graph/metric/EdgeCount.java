/*
 * Measures a node by counting its edges of the direction given at construction, with false passed
 * to countEdges.
 */
package com.miretra.foundation.graph.metric;

import com.miretra.foundation.graph.Node;

public class EdgeCount implements NodeValue {

    protected final byte edgeType;

    public EdgeCount(byte edgeType) {
        this.edgeType = edgeType;
    }

    @Override
    public Number value(Node n) {
        return new Integer(n.countEdges(edgeType, false));
    }
}
