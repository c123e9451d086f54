/*
 * Callback interface; each debounced task calls it with its scheduled target object.
 */
package com.miretra.widgets;

public interface Callback {
	public void call(Object cookie);
}
