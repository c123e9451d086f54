package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.RollupGraph;
import com.miretra.util.keys.Keyed;

/**
 * Nodes are InferredNode and edges ViewEdge. createEmpty returns the same type, so derived graphs
 * keep these element types.
 */
class InferredGraph extends RollupGraph {

  @Override
  protected Graph createEmpty() {
    return new InferredGraph();
  }

  @Override
  protected Node createNode(Keyed k) {
    return new InferredNode(this, k);
  }

  @Override
  protected Edge createEdge(Node x, Node y) {
    return new ViewEdge(x, y);
  }
}
