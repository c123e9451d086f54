package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;

/**
 * A metric that delegates to another metric and is summed up from bottom to top
 * within a model tree.
 */
public class RollupMetric extends DelegatingMetric {

	public RollupMetric(ViewItem inner) {
		super(inner);
	}

	@Override
	protected final NumericItem computeEntry(HiViewNode node, boolean performAttach) {
		// The entry is fully computed, subtree included, before it is attached or returned.
		RollupMetricEntry entry = createEntry(node);
		entry.recompute();
		if (performAttach)
			node.addAttachment(entry);
		return entry;
	}

	/**
	 * Override this to supply a subclass entry. Every entry of one metric must be of the same
	 * class, because children are cast to it.
	 */
	protected RollupMetricEntry createEntry(HiViewNode node) {
		return new RollupMetricEntry(this, node);
	}
}
