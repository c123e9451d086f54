package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;

/**
 * Metric whose entries are computed by a {@link RollupMetricEntry}.
 */
public class LevelMeasure extends BaseMetric {

	public LevelMeasure(MetricSpec spec) {
		super(spec);
	}

	/**
	 * Creates and computes the entry for the item, storing it on the item if requested.
	 * @return the computed RollupMetricEntry
	 */
	protected final ItemValue computeEntry(Item hinode, boolean forcePut) {

		// createEntry is the hook subclasses override to supply their own entry; computeEntry
		// itself is final.
		RollupMetricEntry entry = createEntry(hinode);
		// The entry is computed before it is stored, so a stored entry is always a computed one.
		entry.compute();

		if (forcePut) {
			hinode.setAttribute(entry);
		}

		return entry;
	}

	protected RollupMetricEntry createEntry(Item hinode) {
		return new RollupMetricEntry(this, hinode);
	}
}
