package com.miretra.foundation.filter;

import com.miretra.util.registry.Registrable;

/**
 * A ValuedNode (aka metric attribute) represents a value associated with a single hierarchy node
 */

public interface ValuedNode extends Registrable, ValueHolder {

	/**
	 * A shared Integer with the value 0.
	 */
	public final static Number NULL_VALUE = new Integer(0);

	public final static int METRIC_ONE = 1, METRIC_TWO = 2, METRIC_THREE = 3,
			METRIC_FOUR = 4, METRIC_FIVE = 5, METRIC_SIX = 6, METRIC_SEVEN = 7,
			METRIC_EIGHT = 8, METRIC_NINE = 9;

	/** The spec this value is for */
	public MetricSpec getMetric();

	/** Gets the default value for the node */
	public Number getDefaultValue();

	/** Gets type-specific value for node */
	public Number getValue(int type);

	/**
	 * Stores a value for one type, separate from the default value.
	 */
	public void setValue(int type, Number value);

}
