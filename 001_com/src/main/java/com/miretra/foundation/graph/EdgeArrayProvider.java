package com.miretra.foundation.graph;

/**
 * Provides the edges of a graph as an array.
 */
public interface EdgeArrayProvider {

  /**
   * @param g the <code>Graph</code> for which to return an <code>Edge</code> 
   * array
   * @return an array of edges
   */
  public Edge[] toEdgeArray(Graph g);
  
}
