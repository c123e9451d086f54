/*
 * Graph that creates RollupEdge instances, which RollupTraversal needs when it records child
 * edges.
 */
package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

public class RollupGraph extends Graph {
  
  @Override
  protected Edge createEdge(Node source, Node target) {
    return new RollupEdge(source, target);
  }

}
