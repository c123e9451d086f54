package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

/**
 * A measure for a node that is simply the sum of its connections on
 * both sides.
 *
 */
public class SumMetric implements Metric {

    @Override
    public Number measure(Node n) {
        // A null node yields null rather than a count.
        if (n == null) 
            return null;
        
        int fx = n.countEdges(0, false);
        int tx = n.countEdges(1, false);
        
        return new Integer(sum(tx, fx));
    }

    /**
     * Override this to change how the sum is generated from the from and to
     * connection counts.
     */
    protected int sum(int tx, int fx) {
        // Receives the side-1 count first, then the side-0 count. For example, 2 and 3 give 5.
        return fx+tx;
    }
}
