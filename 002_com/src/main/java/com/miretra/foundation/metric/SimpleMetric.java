/*
 * Computes a node's value with a ValueFunction and wraps it in a MetricEntry under this metric's
 * title; the scope filter is consulted by getEntry before computeMetric runs.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.RollupValues;

/**
 * A SimpleMetric calculates a metric value for a node by applying a
 * ValueFunction. */
public class SimpleMetric extends AbstractMetric {
    private final NodeFilter scope;
    private final ValueFunction valueSource;

    public SimpleMetric(String name, NodeFilter kind, ValueFunction valueSource) {
        super.setTitle(name);
        this.scope = kind;
        this.valueSource = valueSource;
    }

    // INHERITED
    @Override
    public NodeFilter getKind() {
        return scope;
    }

    public ValueFunction getValueSource() {
        return valueSource;
    }

    @Override
    public boolean isActive() {
        // Inactive, so TypedItemPruner leaves its stored entries on the nodes.
        return false;
    }

    @Override
    protected RollupValues computeMetric(HiNode x, boolean lockDown) {
        Number n = getValueSource().computeValue(x);
        // A null value yields no entry, so nothing is stored and getEntry returns null.
        MetricEntry e = (n == null) ? null : new MetricEntry(this, x, n);

        if (e != null && lockDown)
            x.putAttribute(e);

        return e;
    }
}
