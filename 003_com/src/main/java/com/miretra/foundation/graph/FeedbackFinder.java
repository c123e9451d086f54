package com.miretra.foundation.graph;

/**
 * Finds a feedback edge set of a graph: edges whose removal leaves the graph without cycles, the
 * ones a layering lays against the flow.
 */
public interface FeedbackFinder {

	/**
	 * Removing every returned edge from g leaves it without cycles.
	 */
	public Edge[] findFeedbackEdges(Graph g);
}
