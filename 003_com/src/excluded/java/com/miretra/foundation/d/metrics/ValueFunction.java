package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;

/**
 * Computes a value for a metric's measurement.
 */
public interface ValueFunction {

	/**
	 * Standard zero value.
	 */
	public static Number ZERO = new Integer(0);
	
	/**
	 * Computes the ouput value given an item.
	 * 
	 * @param item a HiearchyNode to evaluate
	 * @return the output value 
	 */
	public Number compute(HierarchyNode item);
	
}
