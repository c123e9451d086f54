package com.miretra.foundation.graph;

/**
 * Implemented by nodes that own a graph; see {@link Node#getOwningGraph()}.
 */
public interface GraphOwner {
  
  /**
   * Only consulted through Node.getOwningGraph when a node implements this interface.
   */
  public Graph getOwnedGraph();

}
