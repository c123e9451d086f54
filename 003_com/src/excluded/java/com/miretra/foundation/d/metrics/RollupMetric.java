package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;

/**
 * Accumates the sum of a metric value of an item and its children
 * 
 */

public class RollupMetric extends DelegatingMetric {

	public RollupMetric(MetricSpec metric) {
		// Always uses the global scope from DelegatingMetric.
		super(metric);
	}

	// ------------------------------------------------------------------------
	// COMPUTING MULTI-DEPENDENT PROPERTIES
	// ------------------------------------------------------------------------

	/**
	 * Creates an entry, computes it and optionally stores it on the node
	 */
	@Override
	protected final ValuedNode computeEntry(HierarchyNode node, boolean shouldSave) {

		RollupMetricEntry result = createEntry(node);
		// Computed eagerly, recursing into children, before it is optionally stored.
		result.compute();
		if (shouldSave)
			node.addAnnotation(result);
		return result;
	}
	
	/**
	 * Override point: ThresholdMetric returns its own entry type here.
	 */
	protected RollupMetricEntry createEntry(HierarchyNode node) {
		return new RollupMetricEntry(this, node);
	}

}
