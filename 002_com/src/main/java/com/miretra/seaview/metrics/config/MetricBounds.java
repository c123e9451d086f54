/*
 * Fixed description of one metric in one scope: the permitted threshold range, its default, and a
 * number format chosen on first use. MetricsConfig builds one per bounds element, and each
 * ConfigEntry refers to one.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.NodeFilter;

import java.text.NumberFormat;

public class MetricBounds {

    private final Descriptor metric;
    private final NodeFilter scope;
    private final int lower;
    private final int upper;
    private final int defaultValue;
    private NumberFormat format = null;

    public MetricBounds(Descriptor metric, NodeFilter scope, int lower, int upper, int defaultValue) {
        this.metric = metric;
        this.scope = scope;
        this.lower = lower;
        this.upper = upper;
        this.defaultValue = defaultValue;
    }

    /**
     * Retrieves the metric
     */
    public Descriptor getMetric() {
        return metric;
    }

    /**
     * Retrieves the scope
     */
    public NodeFilter getScope() {
        return scope;
    }

    public Number getDefaultValue() {
        return new Integer(defaultValue);
    }

    /**
     * Retrieves the lower permissible bound
     */
    public int getLower() {
        return lower;
    }

    /**
     * Retrieves the maximum allowed value
     */
    public int getUpper() {
        return upper;
    }

    public boolean isUnrestricted() {
        // True for a lower bound of 0 with an upper bound of 0 or 100; for example 0..100 is
        // unrestricted, while 0..50 or 1..100 is not.
        return lower == 0 && (upper == 0 || upper == 100);
    }

    public NumberFormat getFormat() {
        // The format is created on the first call and the same instance is returned afterwards.
        if (format == null) {
            if (isUnrestricted()) {
                // Percent format multiplies by 100 and keeps exactly two decimals, so 0.125 is
                // shown as 12.50 percent.
                format = NumberFormat.getPercentInstance();
                format.setMinimumFractionDigits(2);
                format.setMaximumFractionDigits(2);

            } else {
                format = NumberFormat.getInstance();
            }
        }
        return format;
    }

    public String toString() {
        StringBuffer value = new StringBuffer();

        // Produces 'title (scope)', the text shown in the metric column and by
        // ConfigEntry.toString.
        value.append(metric.getTitle());
        value.append(" (");
        value.append(scope);
        value.append(")");

        return value.toString();
    }

}
