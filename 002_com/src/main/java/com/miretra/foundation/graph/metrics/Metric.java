package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Node;

/**
 * Implemented by an object that represents a means of measuring a numeric
 * attribute for nodes within a graph. This attribute can then be used by
 * algorithms on that graph.
 *
 */
public interface Metric {

    /**
     * May return null. SumMetric does so for a null node.
     */
    public Number measure(Node n);

}
