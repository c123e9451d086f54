package com.miretra.widgets;

/**
 * Components implement <em>Refreshable</em> to indicate that they have
 * state that can be recomputed when the state of the application has
 * changed.
 */
public interface Refreshable {

	/**
	 * Ensures that the internal state of this component is recomputed if it
	 * could have changed.
	 */
	void refresh();

}
