package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;

/**
 * Graph analyzer that computes some (numeric) value for the given graph.
 */
public interface GraphMetric {

    /**
     * Compute the value. The best advice to the implementor is to return
     * Doubles that are in the range 0 to 1 (i.e., probability). Null
     * return is ok.
     */
    public Number compute(Graph subGraph);
}
