package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.b.CopyNode;
import com.miretra.foundation.graph.b.DelegateEdge;
import com.miretra.foundation.graph.b.GraphCopy;

/**
 * The copy of a graph that a FeedbackEdgeFinder breaks up: its edges are WeightedEdges, so that
 * each can carry a removal priority.
 */
class FeedbackGraph extends GraphCopy {

	final FeedbackEdgeFinder finder;

	FeedbackGraph(FeedbackEdgeFinder finder, Graph source) {
		super(source);
		this.finder = finder;
	}

	/**
	 * Every copied edge becomes a WeightedEdge whose priority starts at 0, so the finder can weigh
	 * any edge of this graph.
	 */
	@Override
	public DelegateEdge newEdge(CopyNode from, CopyNode to, Edge source) {
		return new WeightedEdge(from, to, source);
	}
}
