package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;

/**
 * A {@link RollupMetric} which in addition retains a count of contributers
 * which are above a certain pre-defined threshold
 * 
 */

public class ThresholdMetric extends RollupMetric {

    /**
     * The threshold is compared with the underlying metric's value on each node the rollup covers.
     */
    public ThresholdMetric(MetricSpec metric, double threshold) {
        super(metric);
        this.threshold = threshold;
    }

    // ------------------------------------------------------------------------
    // THRESHOLDS
    // ------------------------------------------------------------------------

    private final double threshold;

    /**
     * Fetches the threshold level above which "offenders" exist
     * 
     * @return the threshold level
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Determines if a given node is an offender by comparing its value to the
     * threshold
     * 
     * @param node a node
     * @return true if an offender
     */
    public boolean matches(HierarchyNode node) {
        // Reads only the annotation already stored for the underlying metric and never computes
        // one, so an unevaluated node is not an offender.
        return exceedsThreshold(node.getAnnotation(getMetric()));
    }

    boolean exceedsThreshold(ValuedNode entry) {
        // Strictly greater: with threshold 10, a value of 10 is not an offender but 10.5 is. A
        // missing entry, a null value or another metric's entry never counts.
        return entry != null && entry.getMetric() == getMetric() && entry.getDefaultValue() != null && entry.getDefaultValue().doubleValue() > threshold;
    }

    // ------------------------------------------------------------------------
    // COMPUTING MULTI-DEPENDENT PROPERTIES
    // ------------------------------------------------------------------------

    /**
     * Creates a new {@link ThresholdMetricEntry} instance.
     */
    @Override
    protected RollupMetricEntry createEntry(HierarchyNode node) {
        // Makes every entry of this metric a ThresholdMetricEntry, including the children reached
        // during rollup.
        return new ThresholdMetricEntry(this, node);
    }

}
