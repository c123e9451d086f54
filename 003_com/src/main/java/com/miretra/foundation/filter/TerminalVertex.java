package com.miretra.foundation.filter;

import com.miretra.foundation.hinode.HiNode;

/**
 * A {@link HiNode} whose own weight is always zero.
 */

public abstract class TerminalVertex extends HiNode {
	
	/**
	 * Leaf marker type; VirtualScope accepts instances of it.
	 */
	public final int getOwnWeight() {return 0;}

}
