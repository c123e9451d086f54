/*
 * Counts nodes, edges and nested containers by walking the root's child graph at construction and
 * recursing into each container found among its vertices, so the totals cover every level. The
 * results are fixed once construction finishes.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;

/**
 * Counts the number of nodes and relations in each partition
 */
public class PartitionStatistics {
  private final HGView owner;

  private int nodeCount = 0;

  private int edgeCount = 0;

  private int groupCount = 0;

  private int leafGroupCount = 0;

  /**
   * @param owner
   *          The partition definition containing the items to count
   */
  public PartitionStatistics(HGView owner) {
    this.owner = owner;
    collect(owner.getRoot().getChildGraph());
  }

  private void collect(Graph childGraph) {
    nodeCount += childGraph.getNodes().size();
    edgeCount += childGraph.getEdges().size();

    NodeIterator nit = childGraph.nodeIterator();
    while (nit.hasNext()) {
      InferredNode vertex = (InferredNode) nit.next();

      ContainerNode subcontainer = vertex.getHGNode().findInheritedHierarchy();
      if (subcontainer != null) {
        groupCount++;
        // Only containers whose partitioner has priority 1 count here; ClustersPartitioner
        // subgroups have depth 2 and are skipped.
        if (subcontainer.getDepth() == 1) {
          leafGroupCount++;
        }
        collect(subcontainer.getChildGraph());
      }
    }
  }

  public HGView getOwner() {
    return owner;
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
