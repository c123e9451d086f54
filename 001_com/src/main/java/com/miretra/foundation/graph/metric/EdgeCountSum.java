/*
 * Measures a node by combining its edge counts for both directions; combine adds them and
 * subclasses may override it.
 */
package com.miretra.foundation.graph.metric;

import com.miretra.foundation.graph.Node;

public class EdgeCountSum implements NodeValue {

    @Override
    public Number value (Node n) {

        if (n==null) return null;

        int from = n.countEdges(0, false);
        int to   = n.countEdges(1, false);

        return new Integer(combine(to, from));

    }

    protected int combine(int to, int from) {
        return to + from;
    }
}
