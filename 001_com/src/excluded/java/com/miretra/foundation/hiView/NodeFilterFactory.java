package com.miretra.foundation.hiView;

/**
 * Interface for finding a filter by name.
 */

public interface NodeFilterFactory {

	/**
	 * Returns the NodeFilter that goes with the given name.
	 */
	public NodeFilter getFilter(String name);

}
