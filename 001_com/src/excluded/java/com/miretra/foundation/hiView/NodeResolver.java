package com.miretra.foundation.hiView;

/**
 * Resolves a node within a view.
 */
public interface NodeResolver {

	/**
	 * Returns the matching node within the given view; getFinder hands out these.
	 */
	public HiViewNode createNode(ViewTree bv);
}
