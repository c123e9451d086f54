/*
 * Rollup measure over another metric whose entries are ThresholdRollupEntry objects, which count
 * offending nodes while they sum.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;

/**
 * Rollup measure that counts offenders: nodes whose metric value is greater
 * than the threshold.
 */

public class ThresholdMetric extends LevelMeasure {
	
	private final double threshold;	
				
	
	public ThresholdMetric(MetricSpec metric, double threshold) {
		
		super(metric);
		this.threshold = threshold;	
	}
	
	
	public double getThreshold() {
		
		return threshold;		
	}
	
	
	public boolean exceeds(Item node) {
		
		return isOffender(node.getAttribute(getMetric()));
	}
	
	
	boolean isOffender(ItemValue itemV) {
		
		// An offender's value must belong to this measure's base metric and be strictly above the
		// threshold, e.g. with threshold 5 a value of 5 is not one and 5.1 is.
		return (itemV != null && itemV.getMetricStore() == getMetric() && 
			itemV.getMetric() != null && itemV.getMetric().doubleValue() > threshold);			
	}
	
	
	protected RollupMetricEntry createEntry(Item item) {
		
		// Entries created here carry the offender-counting hooks.
		return new ThresholdRollupEntry(this, item);		
	}

}
