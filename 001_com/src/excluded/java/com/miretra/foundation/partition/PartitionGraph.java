/*
 * Graph that HGGraph copies the model into, creating ElementalNode vertices and RelationSpec edges
 * so that partition state and flags are available.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.keys.Keyed;

class PartitionGraph extends Graph {

  @Override
  protected Node createNode(Keyed item) {
    return new ElementalNode(this, item);
  }

  @Override
  protected Edge createEdge(Node from, Node to) {
    return new RelationSpec(from, to);
  }

}
