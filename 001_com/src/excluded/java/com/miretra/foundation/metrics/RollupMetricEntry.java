package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NumericItem;

/**
 * A logical object wrapping a value for a metric over a packet of model
 * information. This particular subclass sports a sum and a contributor count
 * accessor, too.
 */
public class RollupMetricEntry extends MetricEntry {

	protected double sum = 0;
	/**
	 * A value of -1 means not yet computed. Any non-negative value marks the entry as computed.
	 */
	private int contributorCount = -1;

	public RollupMetricEntry(RollupMetric metric, HiViewNode node) {
		super(metric, node);
	}

	public final RollupMetric getMetric() {
		return (RollupMetric) metric;
	}

	protected final boolean isComputed() {
		return contributorCount >= 0; // a negative count indicates pending recompute
	}

	/**
	 * @return the sum of contributing values held under this area
	 */
	@Override
	public final Number getValue() {
		// Values are computed lazily on first access.
		ensureComputed();
		return new Double(sum);
	}

	/**
	 * @return the number of physical areas covered
	 */
	public final int getContributorCount() {
		ensureComputed();
		return contributorCount;
	}

	/**
	 * @return average value per contributing area
	 */
	public final double getAverage() {
		ensureComputed();
		if (contributorCount == 0)
			return 0;
		return sum / (double) contributorCount;
	}

	/**
	 * @see com.miretra.foundation.hiView.NumericItem#valueAt(int)
	 */
	@Override
	public Number valueAt(int t) {
		switch (t) {
		// Indices 1 and 2 both return the sum.
		case 1:
			return getValue();
		case 2:
			return getValue();
		case 3:
			return new Integer(getContributorCount());
		case 4:
			return new Double(getAverage());
		default:
			// Subclasses handle their own indices before falling through to here.
			throw new UnsupportedOperationException("The requested value type is currently not supported for this metric entry");
		}
	}

	/**
	 * @see com.miretra.foundation.hiView.NumericItem#setValueAt(int,
	 *      java.lang.Number)
	 */
	@Override
	public void setValueAt(int ix, Number value) {
		// should not be called on this metric
		throw new IllegalStateException("Internal logic error: should not be calling setExtendedValue in RollupMetricEntry");
	}

	/** append extra info. */
	@Override
	protected StringBuffer describe() {
		// Before computation only the metric name is printed, so toString never triggers a
		// recompute.
		StringBuffer buf = new StringBuffer(metric.toString());
		if (isComputed()) {
			buf.append(": ");
			appendField(buf, "sum", valueAt(2));
			appendField(buf, "contributors", valueAt(3));
			appendField(buf, "average", valueAt(4));
		}
		return buf;
	}

	protected final void ensureComputed() {
		if (!isComputed()) {
			recompute();
			// This guards the contract that recompute leaves a non-negative contributor count.
			if (contributorCount < 0)
				throw new IllegalStateException("Internal logic error in RollupMetricEntry");
		}
	}

	/**
	 * Recomputes the value for this metric entry from scratch.
	 */
	public void recompute() {
		// Both counters are reset first, because every recompute rebuilds from scratch.
		this.sum = 0;
		this.contributorCount = 0;

		// find the value attached to the node
		NumericItem ownInnerEntry = getMetric().getInner().getEntry(node, true, true);
		if (ownInnerEntry != null && ownInnerEntry.getValue() != null) {

			// add this value to the sum
			this.sum += ownInnerEntry.getValue().doubleValue();
			// Only nodes with an inner value count as contributors. For example, own value 4 plus
			// children with sum 3 (1 contributor) and sum 5 (2 contributors) gives sum 12, 4
			// contributors and an average of 3.
			this.contributorCount++;

			// caller can do something special here
			accumulateOwn(ownInnerEntry);
		}

		// keep going through the children
		NodeIterator children = getNode().iterateChildren();
		while (children.hasNext()) {
			HiViewNode child = children.next();

			// get the child rollup metric entry, and recompute it from scratch
			RollupMetricEntry childEntry = (RollupMetricEntry) metric.getEntry(child, true, true);
			childEntry.recompute();

			// absorb it
			this.sum += childEntry.sum;
			this.contributorCount += childEntry.contributorCount;

			// caller can do something special here
			accumulateChild(childEntry);
		}
	}

	/**
	 * Override in subclasses to do something with own node's metric
	 */
	protected void accumulateOwn(NumericItem own) {
		// nothing by default
	}

	/**
	 * Override in subclasses to do something with child's metric
	 */
	protected void accumulateChild(RollupMetricEntry child) {
		// nothing by default
	}

}
