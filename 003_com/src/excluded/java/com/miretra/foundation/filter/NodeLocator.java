package com.miretra.foundation.filter;

/**
 * Implementations decide what happens when nothing matches.
 */
public interface NodeLocator {
	
	/**
	 * Returns the node which matches the conditions implemented 
	 * by implementers of this interface. 
	 * @param tree the tree to search
	 */
	
	public HierarchyNode locate(Graph tree);

}
