package com.miretra.foundation.measure;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.metrics.NodeMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ParentFilter;
import com.miretra.foundation.views.ViewFilter;

/**
 * Evaluates a node metric on the node of the filtered graph that corresponds to an item,
 * returning a default value if no such node is found.
 */
public class GraphNodeMeasure implements MeasureSource {

	private final ViewFilter scope;
	private final NodeMetric graphMeasure;

	public GraphNodeMeasure(NodeMetric graphMeasure) {
		// Uses a ParentFilter scope by default.
		this(graphMeasure, new ParentFilter());
	}

	public GraphNodeMeasure(NodeMetric graphMeasure, ViewFilter scope) {
		this.graphMeasure = graphMeasure;
		this.scope = scope;
	}

	public Number evaluate(Item hinode) {
		// The item is looked up by its key in the filtered graph for this scope.
		Node peerNode = hinode.getView()
				.getFilteredGraph(scope, true).findNodeOrNull(hinode.getKey());
		// If no node has the key, DEFAULT_VALUE (0) is returned instead of null, so callers always
		// get a number.
		return peerNode == null ? DEFAULT_VALUE : graphMeasure
				.measure(peerNode);
	}

}
