package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;

/**
 * A {@link MetricSpec} that delegates metric calculations to another metric.
 * 
 */
public abstract class DelegatingMetric extends BaseMetric {

    /**
     * Metric which are delegated to do the actual metric calculation.
     */
    protected final MetricSpec metric;

    /**
     * The scope of this metric
     */
    protected final NodeFilter filter;

    /**
     * Constructs a DelegatingMetric having an underlying metric and the
     * global scope.
     * 
     * @param metric the underlying metric
     */
    public DelegatingMetric(MetricSpec metric) {
        // Uses the global scope, so evaluate's scope check comes from NodeFilter.GLOBAL, not from
        // the underlying metric's scope.
        this(metric, NodeFilter.GLOBAL);
    }

    /**
     * Constructs a DelegatingMetric having an underlying metric and a custom
     * scope.
     * 
     * @param metric the underlying metric
     * @param scope a custom scope which can be used to limit the application
     *            scope of this metric.
     */
    public DelegatingMetric(MetricSpec metric, NodeFilter scope) {
        this.metric = metric;
        // May differ from the underlying metric's scope. evaluate checks only this one; the
        // underlying metric then applies its own.
        this.filter = scope;
    }

    /**
     * Provides access to the underlying metric
     * 
     * @return the underlying metric
     */
    public final MetricSpec getMetric() {
        return metric;
    }

    public final NodeFilter getScope() {
        return filter;
    }

    public final boolean isEnabled() {
        // Always true, so MetricFilter.RollupOnlyFilter removes every delegating metric's
        // annotations.
        return true;
    }

    @Override
    public String getDisplayName() {
        // Shares the underlying display name unless overridden, so registering both in a
        // MetricCatalog makes the later one replace the earlier.
        return getMetric().getDisplayName();
    }

}
