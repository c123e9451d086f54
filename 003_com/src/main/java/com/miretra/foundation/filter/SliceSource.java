package com.miretra.foundation.filter;

import com.miretra.foundation.hinode.HiNode;

/**
 * A source of graphs for hierarchy nodes
 */

public interface SliceSource {

	/**
	 * Returns the graph for the given node.
	 */
	public com.miretra.foundation.graph.Graph getGraphFor(HiNode hn);

	/**
	 * Sets whether this source is active.
	 */
	public void setActive(boolean yes);

	/**
	 * Reports the state last set through setActive.
	 */
	public boolean isActive();

}
