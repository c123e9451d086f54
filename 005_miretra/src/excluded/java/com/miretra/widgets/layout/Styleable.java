package com.miretra.widgets.layout;

import com.miretra.widgets.diagram.DisplayState;

/**
 * A node whose appearance depends on a display state.
 */
public interface Styleable extends ItemNode {

	/**
	 * Applies the styling for the specified <code>state</code>.
	 * 
	 * @param state
	 *            the display state.
	 */
	public void applyStyle(DisplayState state);

}
