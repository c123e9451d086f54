/*
 * Counts nodes, edges, groups and tangles once, in the constructor. It walks the root group's
 * child graph and recurses into the child graph of every node that wraps a subgroup.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;

// Utility class that reads off statistics on a view
public class ViewStats {

  /** Backpointer to the HGView */
  private final HGView view;
  private int nodeCount = 0, edgeCount = 0, groupCount = 0, tangleCount = 0;

  public ViewStats(HGView view) {
    this.view = view;
    accumulate(view.getRootGroup().getGraph());
  }

  private void accumulate(Graph level) {

    // Each level adds its own nodes, so a subgroup is counted both as a node at its parent level
    // and as a group.
    nodeCount += level.getNodes().size();
    edgeCount += level.getEdges().size();

    for (GraphIterator it = level.nodeIterator(); it.hasNext();) {
      InferredNode ng = (InferredNode) it.next();
      ViewGroup g = ng.getViewNode().getGroup();
      if (g != null) {
        groupCount++;
        if (g.getLevel() == 1) tangleCount++;
        accumulate(g.getGraph());
      }
    }
  }

  public HGView getView() {
    return view;
  }

  public int getNodeCount() {
    return nodeCount;
  }

  public int getGroupCount() {
    return groupCount;
  }

  public int getEdgeCount() {
    return edgeCount;
  }

}
