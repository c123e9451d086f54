package com.miretra.foundation.filter;

/**
 * Receives a hierarchy tree
 */
public interface TreeConsumer {

	/**
	 * Called with the tree being handed over.
	 */
	public void accept(HierarchyTree tree);

}
