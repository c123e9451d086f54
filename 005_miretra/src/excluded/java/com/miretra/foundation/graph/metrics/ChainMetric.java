/*
 * Measures a graph by running a PathAnalysis with PathFinder.getInstance() and returning its
 * result value as a Double.
 */
package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.model.PathAnalysis;
import com.miretra.foundation.graph.model.PathFinder;

public class ChainMetric implements Metric {

  public Number measure(Graph2 graph) {
    PathAnalysis pa = new PathAnalysis(graph, PathFinder.getInstance());

    return new Double(pa.getResult().getValue());

  }

}
