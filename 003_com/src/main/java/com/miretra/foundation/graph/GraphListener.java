package com.miretra.foundation.graph;

/**
 * Listener for graph reduction events.
 */
public interface GraphListener {
  /**
   * Called when a root Node is removed from the graph.
   */
  void rootRemoved(Node root);

  /**
   * Called when a leaf Node is removed from the graph.
   */
  void leafRemoved(Node leaf);

  /**
   * Called when an empty graph is reduced.
   */
  void graphEmptied(Graph graph);

  /**
   * Called when the reduction process has resulted in an irreducible graph.
   */
  void graphIrreducible(Graph graph);

}
