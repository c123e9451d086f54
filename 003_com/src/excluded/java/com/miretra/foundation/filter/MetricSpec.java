package com.miretra.foundation.filter;

import com.miretra.util.model.Keyed;

/**
 * Specifies a metric which can be attached to {@link HierarchyNode}s.
 */

public interface MetricSpec extends Keyed {

	/**
	 * Returns true if this metric is enabled.
	 */

	public boolean isEnabled();

	/**
	 * Returns the key name of this metric.
	 */

	public String getKeyName();

	/**
	 * Returns the name under which this metric is displayed.
	 */

	public String getDisplayName();

	/**
	 * Modifies the metric's display name.
	 */

	public void setDisplayName(String dName);

	/**
	 * Modifies the metric's key name.
	 */

	public void setKeyName(String kName);

	/**
	 * Returns the {@link NodeFilter} which defines which {@link HierarchyNode}s
	 * to which this metric should be attached.
	 */

	public NodeFilter getScope();

    /**
     * Looks up the {@link ValuedNode} bearing the value which represents
     * this metric's value for the specified {@link HierarchyNode}.
     */

    public ValuedNode evaluate(HierarchyNode treeNode, boolean create, boolean classify);

    /**
     * The meaning of both parameters is left to implementations.
     */
    public void putValue(Object po, Object value);

    /**
     * Converts the specified value.
     */

    public Object convert(Object value);

}
