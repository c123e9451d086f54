package com.miretra.foundation.measure;

import com.miretra.foundation.views.Item;

/**
 * A MeasureSource accepts an item and returns a Number that represents
 * some form of calculation. This Number is used in the item value returned to the 
 * caller.
 */
public interface MeasureSource {

	/**
	 * Default value for measure sources
	 */
	Number DEFAULT_VALUE = new Integer(0);

	/**
	 * Evaluates the item and returns the value of the metric for that hinode. This is then used
	 * to set the metric value for the item.
	 */
	Number evaluate(Item hinode);

}
