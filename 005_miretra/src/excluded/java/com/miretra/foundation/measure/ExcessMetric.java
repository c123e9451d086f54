/*
 * Metric derived from another one that measures how far a node's value goes past a threshold.
 * computeEntry reads the base metric's value and maps it to zero at or below the threshold, to the
 * raw value when the threshold is zero, and otherwise to the excess as a fraction of the value. It
 * is filed under the base name plus "N".
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.NodePredicate;

public class ExcessMetric extends BaseMetric {
	
	
	private final double threshold;	
				
	
	public ExcessMetric(MetricSpec metric, double threshold) {
		
		// The scope defaults to the base metric's own node type.
		this(metric, threshold, metric.getMetricType());		
	}
					
	public ExcessMetric(MetricSpec metric, double threshold, NodePredicate scope) {
		
		super(metric, scope);		
		
		this.threshold = threshold;	
	}
	
	
	public double getThreshold() {
		
		return threshold;		
	}	
	
	public String getSourceName() {
		
		return metric.getSourceName() + "N";			
	}

	
	protected ItemValue computeEntry(Item node, boolean participate) {
		
		MetricValueEntry entry = null;		
		
		ItemValue value = metric.getValue(node, true, true);
		
		if (value != null && value.getMetric() != null) {
		
			double d = value.getMetric().doubleValue();
			
			Number n;
			
			if (d <= threshold) {

				n = ItemValue.ZERO_VALUE;
				
			} else if (threshold == 0) {

				n = new Double(d);
				
			} else {
			
				// Example: threshold 10 and value 15 give (15 - 10) / 15 ≈ 0.333; above a positive
				// threshold the result lies between 0 and 1.
				n = new Double((d - threshold) / (d));
			}
											
			entry = new MetricValueEntry(this, node, n);
			
			// Only participating evaluations store the entry on the node.
			if (participate) node.setAttribute(entry);
		}
				 				
		
		return entry;
	}

}
