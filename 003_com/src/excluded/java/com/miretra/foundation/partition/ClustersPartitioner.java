package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Cluster;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

import java.util.Iterator;
import java.util.List;

public class ClustersPartitioner implements Partitioner {

  private static final ClustersPartitioner INSTANCE = new ClustersPartitioner();

  public static final ClustersPartitioner getInstance() {
    return INSTANCE;
  }

  private ClustersPartitioner() {
  }

  public String getName() {
    return "Clusters partitioner";
  }

  public int getPriority() {
    return 2;
  }

  /**
   * Stateless singleton that moves each cluster of a node's graph into its own partition.
   */
  public boolean partition(PartitionNode node) {
    node.updateEdges();

    Graph graph = node.getGraph();

    List clusters = Cluster.findClusters(graph);

    // One cluster is treated as no split: the node is left alone and false is returned.
    if (clusters.size() > 1) {
      // create partition for each cluster
      for (Iterator ci = clusters.iterator(); ci.hasNext(); ) {
        Cluster cluster = (Cluster) ci.next();

        // create new partition of this node
        PartitionNode clusterPartition = node.createPartition(this);

        // extract these nodes from parent
        for (Iterator iterator = cluster.getNodes().iterator(); iterator.hasNext(); ) {
          Node clusterNode = (Node) iterator.next();
          HierarchyNode hgNode = (HierarchyNode) clusterNode.key;

          // detach node from it's original parent
          hgNode.detach();

          // attach node to cluster
          clusterPartition.addChild(hgNode);
        }
      }

      // once all the partitions are in place update edges for parent node
      node.updateEdges();

      return true;
    } else
      return false;
  }

}
