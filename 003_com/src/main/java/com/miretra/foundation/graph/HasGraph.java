/*
 * Exposes the graph an object belongs to; Edge answers with its start node's graph.
 */
package com.miretra.foundation.graph;

public interface HasGraph {

	public Graph getGraph();

}
