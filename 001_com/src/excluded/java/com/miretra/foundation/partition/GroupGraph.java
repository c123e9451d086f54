/*
 * Rollup graph used for container child graphs. It creates nested graphs of its own type, nodes as
 * InferredNode and edges as RelationSpecs, the types that ContainerNode, PartitionSet and
 * PartitionStatistics cast to.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.RollupGraph;
import com.miretra.util.keys.Keyed;

/**
 * Creates a hierarchy rollup graph suitable for view contained inside a container.
 */
class GroupGraph extends RollupGraph {

  @Override
  protected Graph createGraph() {
    return new GroupGraph();
  }

  @Override
  protected Node createNode(Keyed item) {
    return new InferredNode(this, item);
  }

  @Override
  protected Edge createEdge(Node from, Node to) {
    return new RelationSpecs(from, to);
  }

}
