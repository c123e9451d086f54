package com.miretra.foundation.graph.transform;

import com.miretra.foundation.graph.Graph;

/**
 * Transforms a graph into a new graph, leaving the original unchanged.
 */
public interface Transformation
{

	/**
	 * Implementations return a new graph and leave the original unmodified.
	 */
	public Graph transform(Graph original);

}
