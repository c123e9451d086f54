/*
 * Immutable pairing of the root node whose XS is analysed with the metrics configuration used for
 * it, given to MetricsSummary by both collectors.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.metrics.MetricsConfig;

public class XSBinding {
    private final HierarchyNode xs;
    private final MetricsConfig metrics;
    
    public XSBinding(HierarchyNode xs, MetricsConfig metrics) {
        this.xs = xs;
        this.metrics = metrics;
    }
    
    public HierarchyNode getXs() {
        return xs;
    }
    
    public MetricsConfig getMetrics() {
        return metrics;
    }
}
