package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;

/**
 * Records the two ends of an edge: the given node and the node the edge
 * leads to.
 * <p>
 * Also associates the source edge as an object.
 * 
 */
public class EdgeEnds {

  private final com.miretra.foundation.graph.Edge edge;
  private final HierarchyNode[] ends = new HierarchyNode[2];

  public EdgeEnds(HierarchyNode node, com.miretra.foundation.graph.Edge weightedEdge) {
    edge = weightedEdge;
    ends[0] = node;
    // End 1 is looked up in the same tree as the given node, using the edge's target.
    ends[1] = node.getTree().findNode(weightedEdge.to);
  }

  /**
   * Retrieves the node at either the 0 or 1 ends.
   * @param input The end to check (either 0 or 1).
   * @return the node at that end.
   */
  public HierarchyNode endAt(byte input) {
    return ends[input];
  }

  public com.miretra.foundation.graph.Edge getEdge() {
    return edge;
  }
}
