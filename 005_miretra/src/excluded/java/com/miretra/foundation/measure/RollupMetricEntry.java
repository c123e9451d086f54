package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemValue;

/**
 * Evaluation of a metric for an item, including rollups of any node-value metric
 * from child nodes.  Subclasses may specialise on a particular rollup
 */

public class RollupMetricEntry extends AbstractMetricEntry {

	protected double sum = 0.0;

	/**
	 * -1 means not yet computed. compute sets this to 0 or more.
	 */
	private int contributors = -1;

	/**
	 * Entry for metric on node.
	 */

	public RollupMetricEntry(LevelMeasure metric, Item node) {

		super(metric, node);
	}

	public final LevelMeasure getMetric2() {
		return (LevelMeasure) metric;
	}

	protected final boolean hasContributors() {
		return contributors >= 0;
	}

	/**
	 * The rollup metric.
	 */
	
	public final Number getMetric() {
		
		ensureComputed();
	
		return new Double(sum);
	}


	/**
	 * Number of entries contributing to the sum.
	 */

	public final int getContributors() {
		
		ensureComputed();

		return contributors;
	}

	
	/**
	 * The average of the rollup, given by <code>sum / getContributors()</code>.
	 */

	public final double getAverage() {

		ensureComputed();

		// Zero contributors gives 0.0 rather than NaN. A sum of 12 over 3 contributors gives 4.0.
		return (contributors == 0 ? 0.0 : (sum / contributors));
	}

	/**
	 * IDs 1 and 2 both return the sum, 3 the contributor count and 4 the average. Any other ID
	 * throws.
	 */
	public Number getMetricAt(int valueID) {
		
		switch(valueID) {

			case 1 :
		
				return getMetric();
				
			case 2 :
				
				return getMetric();
				
			case 3 :
				
				return new Integer(getContributors());
				
			case 4 :
				
				return new Double(getAverage());
				
			default :
				
				throw new UnsupportedOperationException("The requested value type is currently not supported for this metric entry");			
		}
	}


	/**
	 * Rollup values are only derived, so every set call throws.
	 */
	public void setMetric(int valueID, Number value) {
		
		throw new IllegalStateException("Internal logic error: should not be calling setExtendedValue in RollupMetricEntry");
	}

	
	protected StringBuffer describe() {
		
		StringBuffer s = new StringBuffer(metric.toString());

		if (hasContributors()) {

			s.append(": ");

			appendField(s, "sum", getMetricAt(2));
			appendField(s, "contributors", getMetricAt(3));
			appendField(s, "average", getMetricAt(4));
		}

		return s;
	}


	protected final void ensureComputed() {

		if (!hasContributors()) {
			
			compute();

			if (contributors < 0)
				
				throw new IllegalStateException("Internal logic error in RollupMetricEntry");
		}
	}


	/**
	 * Compute rollup of value.
	 */

	public void compute() {
		
		sum = 0.0;
		contributors = 0;

		// The node's own value counts once, when present. A node valued 5 whose two children roll
		// up 3 and 4 gives a sum of 12 with 3 contributors.
		ItemValue value = getMetric2().getMetric().getValue(node, true, true);

		if (value != null && value.getMetric() != null) {

			sum += value.getMetric().doubleValue();
			contributors += 1;
		
			countNode(value);
		}

		for (ItemIterator it = getNode().getChildIterator(); it.hasNext();) {

			Item node = it.next();

			// Each child entry is recomputed from scratch, so computing a parent walks its whole
			// subtree again. A child value that is not a RollupMetricEntry throws
			// ClassCastException.
			RollupMetricEntry entry = (RollupMetricEntry) metric.getValue(node, true, true);

			entry.compute();

			sum += entry.sum;
			contributors += entry.contributors;
			
			accumulateChild(entry);
		}

	}

	
	/**
	 * Hook for subclasses, called once for the node's own value. accumulateChild is called once
	 * for each child entry.
	 */
	protected void countNode(ItemValue entry) {
		
		// do nothing by default
	}
	

	protected void accumulateChild(RollupMetricEntry entry) {
		
		// do nothing by default
	}

}
