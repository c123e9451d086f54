package com.miretra.foundation.graph;

/**
 * Interface defining something that selects Edges of a graph.
 */
public interface EdgeSelector {

  /**
   * Selects edges of the given graph.
   *
   * @param g1 the graph whose edges are selected
   * @return the selected edges
   */
  Edge[] selectEdges(Graph g1);

  /**
   * Returns the name of the selector.
   */
  String getName();
}
