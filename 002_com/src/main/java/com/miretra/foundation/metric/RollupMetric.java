package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;

/**
 * A RollupMetric applies a metric to this item and to
 * all of its children.
 */
public class RollupMetric extends DelegatingMetric {
    public RollupMetric(Descriptor m) {
        super(m);
    }

    @Override
    protected final RollupValues computeMetric(HiNode x, boolean lockDown) {
        RollupMetricEntry e = createEntry(x);

        // The rollup is done before the entry is stored.
        e.rollup();

        if (lockDown)
            x.putAttribute(e);

        return e;
    }

    /**
     * Subclasses can return their own entry type to use the rollup hooks.
     */
    protected RollupMetricEntry createEntry(HiNode x) {
        return new RollupMetricEntry(this, x);
    }
}
