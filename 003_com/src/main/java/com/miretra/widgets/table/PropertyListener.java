/*
 * Callback that receives the property whose value changed and the value it held before the change.
 */
package com.miretra.widgets.table;

public interface PropertyListener {
	
	public void valueChanged(Property p, Object old);
	
}
