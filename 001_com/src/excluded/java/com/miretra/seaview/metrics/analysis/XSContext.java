package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.metrics.XSConfiguration;

/**
 * A bean that associates a node with its context (an xs configuration).
 *
 */
public class XSContext  {

    /**
    * The node.
    */
    private final HiViewNode node;

    /**
    * The context (the configuration of metrics).
    */
    private final XSConfiguration metrics;

    /**
    * Constructor.
    */
    public XSContext(HiViewNode node, XSConfiguration metrics) {

        // Neither argument is checked. XSAnalysis accepts a null configuration and then builds no
        // slices.
        this.node = node;
        this.metrics = metrics;

    }

    /**
    * The node.
    */
    public HiViewNode getNode() {
        return node;
    }

    /**
     * The context (the configuration of metrics).
     */
    public XSConfiguration getMetrics() {
        return metrics;
    }

}
