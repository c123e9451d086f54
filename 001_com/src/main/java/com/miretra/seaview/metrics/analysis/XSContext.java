package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metric.ThresholdMetric;

/**
 * A bean that associates a node with its context (an xs configuration).
 *
 */
public class XSContext  {

    /**
    * The node.
    */
    private final HiNode node;

    /**
    * The context (the configuration of metrics).
    */
    private final ThresholdMetric metrics;

    /**
    * Constructor.
    */
    public XSContext(HiNode node, ThresholdMetric metrics) {

        // Neither argument is checked. XSAnalysis accepts a null configuration and then builds no
        // slices.
        this.node = node;
        this.metrics = metrics;

    }

    /**
    * The node.
    */
    public HiNode getNode() {
        return node;
    }

    /**
     * The context (the configuration of metrics).
     */
    public ThresholdMetric getMetrics() {
        return metrics;
    }

}
