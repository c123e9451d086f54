package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;

/**
 * A rollup metric entry that counts nodes that individually exceed a specific
 * threshold and aggregates them up the tree.
 */
public class OffenderRollupEntry extends RollupMetricEntry {

	/**
	 * Count of offending nodes in this subtree, including this node. It is rebuilt by recompute()
	 * and not kept up to date otherwise.
	 */
	private int offenderCount = 0;

	public OffenderRollupEntry(XSConfiguration metric, HiViewNode node) {
		super(metric, node);
	}

	public XSConfiguration getMeasure() {
		return (XSConfiguration) metric;
	}

	/**
	 * @return the number of areas under cursor that have exceeded the measure threshold
	 */
	public int getOffenderCount() {
		// Like the ratio getters, this calls ensureComputed() before returning the count.
		ensureComputed();
		return offenderCount;
	}

	/**
	 * @return the proportion of areas under cursor where the measure was exceeded
	 */
	public final double getOffenderRatio() {
		ensureComputed();
		int contributors = getContributorCount();
		// With no contributors the ratio is 0 rather than NaN. For example, 3 offenders out of 12
		// contributors gives 0.25.
		return contributors == 0 ? 0 : offenderCount / (double) contributors;
	}

	/**
	 * @return the proportion (0-1 range) of the size of all measured areas under
	 *         cursor whose measure exceeds the threshold
	 */
	public final double getOffenderSizeRatio() {
		ensureComputed();
		int totalSize = node.getTotalWeight();
		// The rolled-up sum is divided by the node's total weight and capped at 1.0. For example,
		// sum 30 over weight 20 gives 1.0, not 1.5. A zero weight yields 0.
		return Math.min(totalSize == 0 ? 0 : sum / (double) totalSize, 1.0);
	}

	/**
	 * @see com.miretra.foundation.hiView.NumericItem#valueAt(int)
	 */
	@Override
	public Number valueAt(int t) {
		// Indices 5 to 7 extend the base indices 1 to 4. Any other index goes to the base class,
		// which throws.
		switch (t) {
		case 5:
			return new Integer(getOffenderCount());
		case 6:
			return new Double(getOffenderRatio());
		case 7:
			return new Double(getOffenderSizeRatio());
		default:
			return super.valueAt(t);
		}
	}

	/**
	 * @see com.miretra.foundation.metrics.MetricEntry#describe()
	 */
	@Override
	protected StringBuffer describe() {
		StringBuffer buffer = super.describe();
		if (isComputed()) {
			appendField(buffer, "offenders", valueAt(5));
		}
		return buffer;
	}

	@Override
	public void recompute() {
		// This must be reset before super.recompute(), because that call feeds accumulateOwn and
		// accumulateChild. Without the reset, counts would pile up across recomputes.
		this.offenderCount = 0;
		super.recompute();
	}

	/**
	 * @see com.miretra.foundation.metrics.RollupMetricEntry#accumulateOwn(com.miretra.foundation.hiView.NumericItem)
	 */
	@Override
	protected void accumulateOwn(NumericItem own) {
		if (getMeasure().exceeds(own))
			offenderCount++;
	}

	/**
	 * @see com.miretra.foundation.metrics.RollupMetricEntry#accumulateChild(com.miretra.foundation.metrics.RollupMetricEntry)
	 */
	@Override
	protected void accumulateChild(RollupMetricEntry child) {
		// Children come from the same metric, so they are cast to this class. A child entry of
		// another type throws ClassCastException.
		OffenderRollupEntry childEntry = (OffenderRollupEntry) child;
		offenderCount += childEntry.offenderCount;
	}

}
