/*
 * Metric whose values come directly from a MeasureSource; its key becomes its source name, which
 * is what registries file it under.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.NodePredicate;

/**
 * Metric computed directly by a measure source for nodes of one type.
 */

public class SimpleMetric extends AbstractMeasure {

	private final NodePredicate scope;

	private final MeasureSource calculator;

	
	public SimpleMetric(String key, NodePredicate scope, MeasureSource calculator) {
		
		super.setSourceName(key);
		
		this.scope = scope;
		
		this.calculator = calculator;
	}

	

	
	public NodePredicate getMetricType() {

		return scope;
	}

	
	public MeasureSource getCalculator() {

		return calculator;
	}


	public boolean isEnabled() {

		// Reports itself as not enabled, so AbstractionOnlyWalker leaves these metrics on nodes.
		return false;	
	}
	

				
	protected ItemValue computeEntry(Item node, boolean participate) {
		
		MetricValueEntry entry = null;
		
		Number value = getCalculator().evaluate(node);
		
		// A null from the calculator means no entry: null is returned and the node is left
		// untouched.
		if (value != null) {
		
			entry = new MetricValueEntry(this, node, value);
			
			if (participate) node.setAttribute(entry);	
		}
		
		return entry;
	}

}
