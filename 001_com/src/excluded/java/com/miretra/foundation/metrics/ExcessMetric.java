package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;

/**
 * A metric that delegates to another metric and produces, as a result of this,
 * the proportion by which its value exceeds a fixed threshold value.
 */
public class ExcessMetric extends DelegatingMetric {

	private final double threshold;

	public ExcessMetric(ViewItem inner, double threshold, NodeFilter type) {
		super(inner, type);
		this.threshold = threshold;
	}

	public double getThreshold() {
		return threshold;
	}

	@Override
	public String getName() {
		// The "N" suffix keeps this name distinct from the inner metric's name in the registry.
		return inner.getName() + "N";
	}

	@Override
	protected NumericItem computeEntry(HiViewNode area, boolean performAttach) {
		NumericMetricEntry mine = null;

		// The inner entry is created and attached regardless of performAttach. When it has no
		// value, no entry is produced.
		NumericItem ownInnerEntry = inner.getEntry(area, true, true);
		if (ownInnerEntry != null && ownInnerEntry.getValue() != null) {
			double innerValue = ownInnerEntry.getValue().doubleValue();
			Number outerValue;
			// With threshold 10, a value of 8 gives 0 and 15 gives 5/15, about 0.33. A positive
			// threshold keeps results below 1, while threshold 0 passes the raw value through.
			if (innerValue <= threshold) {
				// get rid of any excess
				outerValue = NumericItem.ZERO;
			} else if (threshold == 0) {
				outerValue = new Double(innerValue);
			} else {
				// return the proportion of excess
				outerValue = new Double((innerValue - threshold) / innerValue);
			}
			mine = new NumericMetricEntry(this, area, outerValue);
			if (performAttach)
				area.addAttachment(mine);
		}

		return mine;
	}
}
