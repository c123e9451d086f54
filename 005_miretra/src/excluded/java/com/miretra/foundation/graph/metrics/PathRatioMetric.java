package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.ChangeNotifier;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.model.PathFinder;

/**
 * Ratio of the path's edge weight to the total edge weight.
 */
public abstract class PathRatioMetric implements Metric {

  private static final ChangeNotifier cache = new ChangeNotifier();
  
  protected abstract boolean accepts(Node element);
  
  public Number measure(Graph2 graph) {
    
    // if the edges carry no weight at all, then the result is 0
    int t = 0;
    EdgeIterator it = graph.edgeIterator();
    while (it.hasNext()) {
      t += it.next().getWeight();
    }
    
    // Zero total weight returns 0 and avoids dividing by zero.
    if (t > 0) {
      
      cache.process(graph);
      
      // now we begin - first we need the selected node
      NodeCursor cur = graph.nodeIterator();

      while (cur.hasNext()) {
        // Returns at the first accepted node, so later nodes are never examined.
        if (accepts(cur.next())) {
          
          // now we can find the path edges
          PathFinder finder = PathFinder.getInstance();
          GraphEdge[] edges = finder.findPath(graph);
          
          // sum the weights of the edges on the path
          int j = 0;
          for (int i = 0; i < edges.length; i++) {
            j += edges[i].getWeight();
          }
          
          // For example, path weights of 3 out of a total of 12 give 0.25.
          return new Double((double) j / (double) t);
        }
        
      } // while cur.hasNext()
    
    } // if t > 0
    
    // Also reached when no node is accepted.
    return new Double(0);
    
  } // measure

}
