package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;

/**
 * A metric entry summing a metric over a node and all of its descendants. */
public class RollupMetricEntry extends AbstractMetricEntry {
    /**
     * Holds the sum over this item and its descendants.
     */
    protected double sum = 0.0;

    /**
     * Records the count of contributing items, -1 until computed.
     */
    private int contributors = -1;

    public RollupMetricEntry(RollupMetric m, HiNode item) {
        super(m, item);
    }

    /**
     * Property method.
     */
    public final RollupMetric getMetric() {
        return (RollupMetric) super.metric;
    }

    /*
     * True if metrics computed.
     */
    protected final boolean hasContributors() {
        // contributors stays -1 until a rollup runs and is never negative afterwards.
        return (contributors >= 0);
    }

    /**
     * Returns the sum over this item and its descendants.
     *
     * @return Number
     */
    @Override
    public final Number getTotal() {
        ensureComputed();
        return new Double(sum);
    }

    /**
     * Returns the number of contributing items.
     */
    public final int getContributors() {
        ensureComputed();
        return contributors;
    }

    /**
     * Returns sum / contributors, or zero if there are no contributors.
     */
    public final double getAverage() {
        ensureComputed();
        // Zero contributors give 0.0 instead of NaN.
        return (contributors == 0) ? 0.0 : (sum / contributors);
    }

    /**
     * Types 1 and 2 give the total, 3 the number of contributors and 4 the
     * average.
     *
     * @param type
     * @return Number
     */
    @Override
    public Number getValue(int type) {

        switch (type) {
        case 1:
            return getTotal();

        case 2:
            return getTotal();

        case 3:
            return new Integer(getContributors());

        case 4:
            return new Double(getAverage());

        // Only types 1 to 4 are supported.
        default:
            throw new UnsupportedOperationException(
                    "The requested value type is currently not supported for this metric entry");
        }
    }

    /*
     * UNSUPPORTED.
     */
    @Override
    public void setValue(int type, Number val) {
        // Entries are read-only, so this always throws.
        throw new IllegalStateException(
                "Internal logic error: should not be calling setExtendedValue in RollupMetricEntry");
    }

    /*
     * Extends base description to provide sum, contributors and average.
     */
    @Override
    protected StringBuffer describe() {
        StringBuffer b = new StringBuffer(metric.toString());

        // Values are shown only after a rollup, so logging never starts one.
        if (hasContributors()) {

            b.append(": ");

            appendValue(b, "sum", getValue(2));
            appendValue(b, "contributors", getValue(3));
            appendValue(b, "average", getValue(4));
        }

        return b;
    }

    /*
     * Ensures this entry is computed.
     */
    protected final void ensureComputed() {

        if (!hasContributors()) {

            // perform the summation
            rollup();

            // Guard only: rollup always leaves contributors at 0 or more.
            if (contributors < 0)
                throw new IllegalStateException(
                        "Internal logic error in RollupMetricEntry");
        }
    }

    public void rollup() {
        // reset
        sum = 0.0;
        // Both totals are reset, so calling rollup again recomputes from scratch.
        contributors = 0;

        // sum up own
        RollupValues own = getMetric().getMetric().getEntry(item, true,
                true);

        // Only a present own value counts. A leaf without one ends with sum 0 and 0 contributors.
        if (own != null && own.getTotal() != null) {
            sum += own.getTotal().doubleValue();
            contributors++;

            // The hook runs after the own value is added.
            onContribution(own);
        }

        // sum up children
        NodeIterator it = getNode().iterateChildren();

        while (it.hasNext()) {

            HiNode x = it.next();

            // The child entry comes from this same metric, and the cast assumes it is a
            // RollupMetricEntry. For example, own 4 plus children of 3 and 5, each with one
            // contributor, gives sum 12, 3 contributors and average 4.
            RollupMetricEntry kid = (RollupMetricEntry) super.metric
                    .getEntry(x, true, true);

            // compute child summary
            kid.rollup();

            // add to own
            sum += kid.sum;
            // Child counts add up, so contributors counts every node below that has a value.
            contributors += kid.contributors;

            onChildRollup(kid);
        }
    }

    /*
	 * Overridable to process own value.
	 */
    protected void onContribution(RollupValues own) {
    }

    /*
	 * Overridable to process child totals.
	 */
    protected void onChildRollup(RollupMetricEntry kid) {
    }
}
