package com.miretra.foundation.layering;

/**
 * Formats display names for an edit context.
 */

public interface NameFormatter {

	/**
	 * Returns the display name for the given element.
	 * 
	 * @param element the element to be formatted
	 */
	public String format(LayeringNode element);

}
