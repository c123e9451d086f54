package com.miretra.foundation.hiView;

import com.miretra.util.keys.Keyed;

/**
 * An item holding numeric values.
 */
public interface NumericItem extends ViewValue, Keyed {
	/**
	 * Shared boxed zero value.
	 */
	public static final Number ZERO = new Integer(0);

	public ViewItem getItem();
		
	/**
	 * Gets the active (effective) item value.
	 */
	public Number getValue();

	/**
	 * Gets the value for the specified flags.
	 * 
	 * @param n The flag type.
	 */
	public Number valueAt(int n);
	
	/**
	 * Sets the value for the specified flags.
	 */
	public void setValueAt(int n, Number x);
}
