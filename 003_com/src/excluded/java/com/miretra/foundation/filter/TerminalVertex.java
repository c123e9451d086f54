package com.miretra.foundation.filter;

/**
 * A {@link HierarchyNode} whose own weight is always zero.
 */

public abstract class TerminalVertex extends HierarchyNode {
	
	/**
	 * Leaf marker type; VirtualScope accepts instances of it.
	 */
	public final int getOwnWeight() {return 0;}

}
