package com.miretra.foundation.hiView;

import com.miretra.foundation.hinode.NodeFilter;

/**
 * Interface for finding a filter by name.
 */

public interface NodeFilterFactory {

	/**
	 * Returns the NodeFilter that goes with the given name.
	 */
	public NodeFilter getFilter(String name);

}
