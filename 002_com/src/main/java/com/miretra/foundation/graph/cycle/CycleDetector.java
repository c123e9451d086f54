package com.miretra.foundation.graph.cycle;

import com.miretra.foundation.graph.Graph;

import java.util.List;

/**
 * An algorithm that finds the cycles of a graph.
 */
public interface CycleDetector
{
	/**
	 * Returns the list of Cycle objects found in the graph, empty if none.
	 */
	List findCycles(Graph g);
}
