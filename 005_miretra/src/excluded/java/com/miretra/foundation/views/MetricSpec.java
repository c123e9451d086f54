package com.miretra.foundation.views;

import com.miretra.util.keys.Keyed;

/**
 * Definition for a custom metric. Retrieves a value from a node.
 */
public interface MetricSpec extends Keyed {
    
	/**
	 * Get the value of the metric for the given node.
	 * @param n              the node to index
	 * @param in             first direction flag
	 * @param out            second direction flag
	 * @return the value or null if not applicable
	 */
	public ItemValue getValue(Item n, boolean in, boolean out);

	/**
	 * Get the name of the metric at the source end of the metric
	 */
	public String getSourceName();

	/**
	 * Get the name of the metric at the target end of the metric
	 */
	public String getTargetName();

	/**
	 * Get the type of the metric 
	 */
	public NodePredicate getMetricType();
	
	/**
	 * Get whether the metric is enabled.
	 */
	public boolean isEnabled();

	/**
	 * Set the name of the metric at the source end of the metric
	 */
	public void setSourceName(String sourceName);

	/**
	 * Set the name of the metric at the target end of the metric
	 */
	public void setTargetName(String targetName);
	
	/**
	 * Stub to allow storing some object into the metric.
	 * @param key  the key used for the mapping
	 * @param val  the object to associate with the key in the map
	 */
	public void putValue(Object key, Object val);
	
	/**
	 * Stub to allow looking up some object from the metric.
	 * @param key  the key used to look up the associated object in the map
	 */
	public Object lookup(Object key);
}
