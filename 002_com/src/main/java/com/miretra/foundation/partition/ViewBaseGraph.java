/*
 * Copy target used by ViewGraph: it creates PartitionNode nodes and TidyEdge edges, so later casts
 * to those types hold.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.keys.Keyed;

class ViewBaseGraph extends Graph {

  @Override
  protected Node createNode(Keyed k) {
    return new PartitionNode(this, k);
  }

  @Override
  protected Edge createEdge(Node x, Node y) {
    return new TidyEdge(x, y);
  }
}
