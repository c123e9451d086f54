package com.miretra.foundation.graph;

/**
 * A node that may hold a nested graph.
 */

public interface Nestable {
  int
    DEPTH_ZERO = 0,
    DEPTH_ONE = 1,
    DEPTH_TWO = 2,
    DEPTH_THREE = 3;

  /**
   * Null when there is no nested graph; Node.hasSubgraph tests exactly that.
   */
  Graph2 getSubgraph();

  int depth();
}
