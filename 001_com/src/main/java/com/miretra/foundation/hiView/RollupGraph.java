/*
 * Graph whose edge factory creates ChainedEdge instances, which the rollup builder casts its edges
 * to when chaining original edges.
 */
package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

/**
 * Graph whose edges are {@link ChainedEdge}s.
 */

public class RollupGraph extends Graph {

  @Override
  protected Edge createEdge(Node from, Node to) {
    return new ChainedEdge(from, to);
  }
}
