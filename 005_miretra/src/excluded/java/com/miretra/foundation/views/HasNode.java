package com.miretra.foundation.views;

/**
 * Implemented when an object can provide a node.
 */

public interface HasNode
{

	/**
	 * Returns a view-tree Item, not a graph Node.
	 */
	public Item getNode();
}
