/*
 * Measures a view node inside the graph the view builds for a given EdgeSource, using a per-node
 * NodeMeasure. A node that is absent from that graph yields ZERO.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;

public class GraphNodeExtractor implements ValueExtractor {

	private final EdgeSource graph;
	private final com.miretra.foundation.graph.metrics.NodeMeasure valueMapper;

	public GraphNodeExtractor(com.miretra.foundation.graph.metrics.NodeMeasure valueMapper, EdgeSource graph) {
		this.valueMapper = valueMapper;
		this.graph = graph;
	}

	@Override
	public Number extract(HiViewNode area) {
		com.miretra.foundation.graph.Node gnode = area
				.getView().graphFor(graph, true).getNode(area.getKey());
		// Returning ZERO rather than null means CalculatedMetric still creates and attaches an
		// entry for such nodes.
		return gnode == null ? ZERO : valueMapper.measure(gnode);
	}
}
