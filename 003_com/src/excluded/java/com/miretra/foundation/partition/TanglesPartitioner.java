package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.StronglyConnectedComponents;

import java.util.Iterator;
import java.util.List;

/**
 * Stateless singleton that moves each strongly connected component of a node's graph into its own
 * partition.
 */
public class TanglesPartitioner implements Partitioner {

  private static final TanglesPartitioner INSTANCE = new TanglesPartitioner();

  public static final TanglesPartitioner getInstance() {
    return INSTANCE;
  }

  private TanglesPartitioner() {
  }


  public String getName() {
    return "Tangles partitioner";
  }

  public int getPriority() {
    return 1;
  }


  public boolean partition(PartitionNode node) {
    // Edges are refreshed first so the component search sees the current children.
    node.updateEdges();

    Graph graph = node.getGraph();
    StronglyConnectedComponents sccs = new StronglyConnectedComponents(graph);

    // Returns false without changing the node when no components are found.
    if (sccs.componentCount() > 0) {
      // create partition for each tangle
      for (int i = 0; i < sccs.componentCount(); i++) {
        List tangle = sccs.getComponent(i);

        // create new partition of this node
        PartitionNode tanglePartition = node.createPartition(this);

        // extract these nodes from parent
        for (Iterator iterator = tangle.iterator(); iterator.hasNext(); ) {
          Node tangleNode = (Node) iterator.next();
          HierarchyNode hgNode = (HierarchyNode) tangleNode.key;

          // detach node from it's original parent
          hgNode.detach();

          // attach node to tangle
          tanglePartition.addChild(hgNode);
        }
      }

      // once all the partitions are in place update edges for parent node
      node.updateEdges();

      return true;
    } else
      return false;
  }

}
