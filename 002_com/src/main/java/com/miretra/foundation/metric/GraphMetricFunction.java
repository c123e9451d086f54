/*
 * Adapts a GraphMetric to the ValueFunction contract: computeValue hands the node's graph to the
 * wrapped measure and returns its number unchanged. Each shared constant wraps one measure
 * instance that every caller reuses, and MetricRegistry registers four of them as container
 * metrics.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.graph.metrics.ComponentRatioMetric;
import com.miretra.foundation.graph.metrics.CentralityMetric;
import com.miretra.foundation.graph.metrics.ItemCountMetric;
import com.miretra.foundation.graph.metrics.GraphMetric;
import com.miretra.foundation.graph.metrics.NodeCountMetric;
import com.miretra.foundation.graph.metrics.ConnectivityMetric;
import com.miretra.foundation.hinode.HiNode;

/**
 * A GraphMetricFunction is a wrapper that implements the ValueFunction
 * interface considering HiNode.getGraph. */
public class GraphMetricFunction implements ValueFunction {
    public static final GraphMetricFunction EDGES = new GraphMetricFunction(new ItemCountMetric());

    public static final GraphMetricFunction NODES = new GraphMetricFunction(new NodeCountMetric());

    public static final GraphMetricFunction TANGLES = new GraphMetricFunction(new ConnectivityMetric());

    public static final GraphMetricFunction BLOCKS = new GraphMetricFunction(new ComponentRatioMetric());

    public static final GraphMetricFunction NLC = new GraphMetricFunction(
            new CentralityMetric());

    private final GraphMetric measure;

    public GraphMetricFunction(GraphMetric m) {
        this.measure = m;
    }

    @Override
    public Number computeValue(HiNode x) {
        // Whatever the measure returns becomes the metric value; SimpleMetric stores no entry when
        // this is null.
        return measure.compute(x.getGraph());
    }
}
