/*
 * Turns one graph-wide Metric into a MeasureSource. Evaluating an item measures the whole graph
 * that the item returns from getGraph, so every item sharing that graph gets the same number.
 */
package com.miretra.foundation.measure;

import com.miretra.foundation.graph.metrics.AverageDegreeMetric;
import com.miretra.foundation.graph.metrics.ChainMetric;
import com.miretra.foundation.graph.metrics.ClusterRatioMetric;
import com.miretra.foundation.graph.metrics.EdgeCountMetric;
import com.miretra.foundation.graph.metrics.Metric;
import com.miretra.foundation.graph.metrics.NodeCountMetric;
import com.miretra.foundation.views.Item;

public class GraphMeasure implements MeasureSource {
	
	/**
	 * These shared instances are built once, when the class loads, and each one wraps its own
	 * metric object; check the metric class, not the constant's name, to know what is measured.
	 */
	public static final GraphMeasure DEGREE_MEASURE = new GraphMeasure(new EdgeCountMetric());
	public static final GraphMeasure SUM_MEASURE = new GraphMeasure(new NodeCountMetric());
	public static final GraphMeasure AVERAGE_MEASURE = new GraphMeasure(new AverageDegreeMetric());
	public static final GraphMeasure COUNT_MEASURE = new GraphMeasure(new ClusterRatioMetric());
	public static final GraphMeasure MAX_MEASURE = new GraphMeasure(new ChainMetric());
	
	private final Metric graphMeasure;
	
	public GraphMeasure(Metric graphMeasure) {
		this.graphMeasure = graphMeasure;
	}
	
	public Number evaluate(Item hinode) {
		// Unlike a node-level source, this looks up no node of the item and never falls back to
		// DEFAULT_VALUE; it returns whatever the metric returns.
		return graphMeasure.measure(hinode.getGraph());
	}
	
}
