package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.LayeredGraph;

/**
 * Returns a Double taken from the layer metrics of the layered graph.
 *
 */
public class CentralityMetric implements GraphMetric {

    @Override
    public Number compute(Graph graph) {
        // A new layered graph is built on every call, so repeated measures redo the layering work.
        LayeredGraph lg = new LayeredGraph(graph,FeedbackFactory.createFeedbackFinder());
        return new Double(lg.layerMetrics().ratio());
    }

}
