package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphComponent;

import java.util.Iterator;
import java.util.List;

/**
 * Sums, over all connected components with more than one node, the share of the
 * graph's nodes that each component holds. Note that single nodes are ignored, and
 * a graph made of a single component scores 1.
 */
public class ClusterRatioMetric implements Metric {

  public Number measure(Graph2 graph) {
    int i = graph.getNodes().size();
    // An empty graph scores 0, which avoids dividing by zero.
    if (i == 0) return new Double(0);
    
    // we'll need to find the components first
    List comps = GraphComponent.findComponents(graph);
    
    // if there is only one component, then we score 1
    if (comps.size() == 1) return new Double(1);
    double r = 0;
    for (Iterator it = comps.iterator(); it.hasNext();) {
      GraphComponent comp = (GraphComponent) it.next();
      int x = comp.getNodes().size();
      // Single-node components add nothing. For example, 10 nodes in components of 4, 3, 1, 1 and
      // 1 score 0.7.
      if (x > 1) {
        r += (double) x / (double) i;
      }
    }
    
    return new Double(r);
  }

}
