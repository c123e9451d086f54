package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph2;

public class EdgeCountMetric implements Metric {

  public Number measure(Graph2 graph) {
    // Edge count, boxed because a Metric returns a Number.
    return new Integer(graph.getEdges().size());
  }

}
