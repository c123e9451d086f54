package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.ValuedNode;

/**
 * Computes the excess complexity of an item above a certain pre-defined
 * threshold value. The excess is calculated as the amount of complexity beyond
 * the threshold expressed as a proportion of the total.
 * 
 * For example, given a threshold of 42 and an item with a total complexity of
 * 142, the excess would be 100 (142 - 42). The excess complexity value would
 * therefore be 100 / 142 (70%).
 * 
 */
public class ExcessMetric extends DelegatingMetric {

    private final double threshold;

    /**
     * Creates a new ExcessMetric using the scope of the underlying metric
     * 
     * @param metric the underlying metric
     * @param threshold the threshold below which ignored
     */
    public ExcessMetric(MetricSpec metric, double threshold) {
        // Inherits the underlying metric's scope, so both are evaluated on the same nodes.
        this(metric, threshold, metric.getScope());
    }

    /**
     * Creates a new ExcessMetric using a custom scope
     * 
     * @param metric the underlying metric
     * @param threshold the threshold below which ignored
     * @param scope a custom scope apart from the default
     */
    public ExcessMetric(MetricSpec metric, double threshold, NodeFilter scope) {
        super(metric, scope);
        this.threshold = threshold;
    }

    public double getThreshold() {
        return threshold;
    }

    @Override
    public String getDisplayName() {
        // The suffix keeps the display name distinct from the underlying metric's, so both can be
        // registered in one catalog.
        return metric.getDisplayName() + "N";
    }

    @Override
    protected ValuedNode computeEntry(HierarchyNode node, boolean shouldSave) {
        SimpleMetricEntry result = null;

        // compute value and create entry
        ValuedNode entry = metric.evaluate(node, true, true);
        // The underlying entry is computed and stored on the node regardless of shouldSave. No
        // underlying value means no entry at all.
        if (entry != null && entry.getDefaultValue() != null) {
            double value = entry.getDefaultValue().doubleValue();
            Number excess;
            // Values at or below the threshold still get an entry, holding ValuedNode.NULL_VALUE.
            if (value <= threshold)
                excess = ValuedNode.NULL_VALUE;
            else {
                // With a zero threshold the raw value is kept, since the ratio would be 1 for
                // every positive value. Otherwise threshold 10 and value 40 give (40 - 10) / 40 =
                // 0.75.
                if (threshold == 0)
                    excess = new Double(value);
                else
                    excess = new Double((value - threshold) / value);
            }
            result = new SimpleMetricEntry(this, node, excess);
            if (shouldSave)
                node.addAnnotation(result);
        }

        return result;
    }

}
