package com.miretra.foundation.graph;

/**
 * An ordered set of nodes.
 */
public interface NodeList {
  /**
   * @return the number of nodes in this list
   */
  int size();

  /**
   * @param index The index of a node to return
   * @return The node at position index.
   */
  Node getNode(int index);

  /**
   * @return the position of the specified node in order
   */
  int indexOf(Node node);
}
