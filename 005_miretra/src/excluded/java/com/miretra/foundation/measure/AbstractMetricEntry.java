/*
 * Base for one metric's value on one item. It stores the metric and the node, uses the metric's
 * key as its own key, and builds toString from describe, which subclasses extend. The value shown
 * comes from getMetric, which subclasses supply.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;

abstract public class AbstractMetricEntry implements ItemValue {
	
	/**
	 * Node this entry belongs to.
	 */
	protected final Item node;

	/**
	 * Metric this entry calculates the value of.
	 */
	protected final MetricSpec metric;
	

	/**
	 * Entry for metric on node.
	 */
	public AbstractMetricEntry(MetricSpec metric, Item node) {
		
		this.metric = metric;
		
		this.node = node;
	
	}

	
	public final Object getKey() {
		
		return metric.getKey();
	}
	
	
	public final MetricSpec getMetricStore() {
		
		return metric;
	}

	
	public final Item getNode() {
		
		return node;
	}
	

	protected StringBuffer describe() {
		
		StringBuffer s = new StringBuffer();

		// Example: a metric printing as "X" with value 3 gives "X:  value=3; ".
		s.append("").append(metric).append(": ");
				
		appendField(s, "value", getMetric());
		
		return s;
	}

	protected void appendField(StringBuffer sb, String label, Number value) {
		
		sb.append(" ");
		sb.append(label).append("=").append(value).append("; ");		
	}
	
	/**
	 * Final, so every subclass prints through describe.
	 */
	public final String toString() {
		
		return describe().toString();
	}
	

}
