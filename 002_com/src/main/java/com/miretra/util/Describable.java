package com.miretra.util;

/**
 * An item that can be grouped by a key and shown with a name and values.
 */
public interface Describable {

	public String getGroupKey();

	public String getDisplayName();

	/**
	 * Returns an array of values used to represent this item.
	 */
	public Object[] getValues();

	/**
	 * @param index index of the value to be converted to a string
	 */
	public String getValueString(int index);
}
