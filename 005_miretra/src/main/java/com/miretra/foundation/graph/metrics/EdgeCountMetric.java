package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;

public class EdgeCountMetric implements GraphMetric {

  public Number compute(Graph graph) {
    // Edge count, boxed because a GraphMetric returns a Number.
    return new Integer(graph.getEdges().size());
  }

}
