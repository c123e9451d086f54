package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;

import java.util.Set;

/**
 * Behaves like UtilsPartitioner except that during expansion only nodes without
 * edges in the 'from' direction are accepted.
 */
public class StrictUtilsPartitioner extends UtilsPartitioner {

  /**
   * During expansion, only neighbours with no direction 1 edges are accepted.
   */
  @Override
  protected boolean acceptsNode(Node currentNode, Set utils, int currentUtilsCutSize) {
    return currentNode.countEdges(1, false) == 0;
  }

}
