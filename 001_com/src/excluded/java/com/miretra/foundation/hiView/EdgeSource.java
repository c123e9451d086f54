package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Graph;

/**
 * Interface implemented by things that can turn themselves into edge graphs.
 */
public interface EdgeSource {
	/**
	 * Builds an edge graph for the specified root. 
	 */
	public Graph buildGraph(HiViewNode root);
	
	/**
	 * Sets the graph detail.
	 */
	public void setDetail(boolean detail);
}
