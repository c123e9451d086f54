/*
 * Turns a delegate metric's total into an excess ratio over a threshold and stores it under its
 * own title, the delegate's title plus N; CompositeMetric sums these ratios.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.RollupValues;

/**
 * A NormalizedMetric wraps a metric in normalized form. */
public class NormalizedMetric extends DelegatingMetric {
    private final double threshold;

    /**
     * Constructor for NormalizedMetric.
     */
    public NormalizedMetric(Descriptor metric, double threshold,
            NodeFilter kind) {
        super(metric, kind);
        this.threshold = threshold;
    }

    public double getThreshold() {
        return threshold;
    }

    @Override
    public String getTitle() {
        return getMetric().getTitle() + "N";
    }

    /**
     * Normalizes the delegate's value against the threshold. The entry is
     * stored on the node if lockDown is set.
     */
    @Override
    protected RollupValues computeMetric(HiNode x, boolean lockDown) {
        MetricEntry e2 = null;

        // The delegate's entry is always computed and stored on the node, even when this call's
        // lockDown is false.
        RollupValues e = getMetric().getEntry(x, true, true);

        if (e != null && e.getTotal() != null) {
            double value = e.getTotal().doubleValue();
            Number val;

            // Example: threshold 10 and value 15 give (15 - 10) / 15, about 0.333; any value of 10
            // or less gives zero.
            if (value <= threshold)
                val = RollupValues.ZERO;
            else {

                // With a zero threshold a positive value is returned as is rather than as a ratio,
                // so it can exceed 1.
                if (threshold == 0.0)
                    val = new Double(value);
                else
                    val = new Double((value - threshold) / value);
            }

            e2 = new MetricEntry(this, x, val);

            if (lockDown)
                x.putAttribute(e2);
        }

        return e2;
    }
}
