package com.miretra.widgets;

/**
 * A view whose selection a {@link SelectionHandler} activates once the user has settled on it.
 */
public interface SelectionSource {

	/**
	 * Called with the selection that was handed to the handler (a selection event, or null when
	 * the view is to read its own current selection).
	 */
	public void activate(Object selection);

}
