package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.MetricSpec;

/**
 * Entry holding a fixed metric value for a node.
 */

public class MetricValueEntry extends AbstractMetricEntry {

	/**
	 * The metric value.
	 */
	private final Number rawValue;

	/**
	 * Some arbritrary extended value.
	 */
	private Number extendedValue = null;

	
	/**
	 * Entry for metric on node.
	 */
	
	public MetricValueEntry(MetricSpec metric, Item node, Number value) {
		
		super(metric, node);
		
		this.rawValue = value;
	}
		
	
	/**
	 * The metric value.
	 */

	public final Number getMetric() {
		
		return rawValue;
	}

	
	/**
	 * ID 1 gives the raw value. ID 8 gives the extended value, which is null until set. Other IDs
	 * throw.
	 */
	public final Number getMetricAt(int valueID) {
		
		switch (valueID) {
						
			case 1 :
				
				return getMetric();
				
			case 8 :
				
				return extendedValue;
			
			default :
				
				throw new UnsupportedOperationException("The requested value type is not supported for this metric entry");
		}
	}


	
	/**
	 * Only ID 8 can be written. Other IDs are silently ignored.
	 */
	public void setMetric(int valueID, Number value) {
		
		if (valueID == 8)
			
			extendedValue = value;
	}


}
