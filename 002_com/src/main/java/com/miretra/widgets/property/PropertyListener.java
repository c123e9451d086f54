/*
 * Told after a property's value changes, along with the value it had before.
 */
package com.miretra.widgets.property;

public interface PropertyListener {

	public void propertyChanged(Property p, Object oldValue);
	
}
