/*
 * Measures a graph by its node count, returned boxed as an Integer.
 */
package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph2;

public class NodeCountMetric implements Metric {

  public Number measure(Graph2 graph) {
    return new Integer(graph.getNodes().size());
  }

}
