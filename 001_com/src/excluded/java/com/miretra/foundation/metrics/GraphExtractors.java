/*
 * Adapts a whole-graph GraphMeasure to ValueExtractor by measuring the graph node behind a view
 * node. Shared instances EDGES, NODES, TANGLES, DEGREE and NLC each wrap one measure.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;

public class GraphExtractors implements ValueExtractor {

	/**
	 * MetricRegistry registers four of these constants as container metrics.
	 */
	public static final GraphExtractors EDGES = new GraphExtractors(
			new com.miretra.foundation.graph.metrics.EdgeCountMeasure());

	public static final GraphExtractors NODES = new GraphExtractors(
			new com.miretra.foundation.graph.metrics.NodeCountMeasure());

	public static final GraphExtractors TANGLES = new GraphExtractors(
			new com.miretra.foundation.graph.metrics.TangleCountMeasure());

	public static final GraphExtractors DEGREE = new GraphExtractors(
			new com.miretra.foundation.graph.metrics.DegreeMeasure());

	public static final GraphExtractors NLC = new GraphExtractors(
			new com.miretra.foundation.graph.metrics.NlcMeasure());

	private final com.miretra.foundation.graph.metrics.GraphMeasure metric;

	public GraphExtractors(com.miretra.foundation.graph.metrics.GraphMeasure metric) {
		this.metric = metric;
	}

	@Override
	public Number extract(HiViewNode area) {
		// The result is passed on unchanged, so a null here leads CalculatedMetric to create no
		// entry.
		return metric.measure(area.getGraphNode());
	}
}
