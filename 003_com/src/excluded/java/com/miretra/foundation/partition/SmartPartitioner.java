package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Partitions a node in stages: clusters first, then tangles, then size-driven leaf splitting,
 * re-splitting leaves larger than maxSize and re-clustering threshold partitions.
 */
public class SmartPartitioner implements Partitioner {

  private final Partitioner tanglesPartitioner = TanglesPartitioner.getInstance();
  private final Partitioner clustersPartitioner = ClustersPartitioner.getInstance();

  private final Partitioner leafPartitioner = new ThresholdPartitioner();
  private final Partitioner parentPartitioner = new EdgeThresholdPartitioner();

  private final int minSize;
  private final int maxSize;


  public SmartPartitioner() {
    this(30, 100);
  }

  /**
   * Both threshold partitioners get minSize; maxSize only decides which leaves are re-split with
   * the parent partitioner.
   */
  public SmartPartitioner(int minSize, int maxSize) {
    this.minSize = minSize;
    this.maxSize = maxSize;

    ((ThresholdPartitioner) leafPartitioner).setThreshold(minSize);
    ((ThresholdPartitioner) parentPartitioner).setThreshold(minSize);
  }


  public String getName() {
    return "Smart paritioner";
  }

  public int getPriority() {
    return 3;
  }


  /**
   * When clustering yields children, each is partitioned on its own and then dissolved, so its
   * sub-partitions move up into this node.
   */
  public boolean partition(PartitionNode node) {
    // partition node into disjoint sets or clusters
    PartitionNode[] children = applyPartitioner(node, clustersPartitioner, true);

    // if not partitioned, try to partition this node directly
    if (children.length == 0)
      partitionNode(node);

      // otherwise we partition each of the children separately
    else {
      // partition children
      for (int i = 0; i < children.length; i++) {
        partitionNode(children[i]);
      }

      // merge partitions if needed
      for (int i = 0; i < children.length; i++)
        PartitionUtils.dissolve(children[i], true);
    }

    node.updateEdges();
    return true;
  }


  /**
   * Tangles are pulled out before leaf splitting, with the minimum size ignored, so even small
   * nodes get their cycles grouped.
   */
  private void partitionNode(PartitionNode node) {
    // partition into tangles and leaves
    applyPartitioner(node, tanglesPartitioner, true);

    partitionLeaves(node);
  }


  private void partitionLeaves(PartitionNode node) {
    // partition leaves into leaf partitioner
    PartitionNode[] leaves = applyPartitioner(node, leafPartitioner, false);

    // scan for leaves bigger than maxSize
    for (int i = 0; i < leaves.length; i++) {
      PartitionNode child = leaves[i];
      // A leaf with more than maxSize nodes, e.g. 150 against the default 100, is re-split; it is
      // dissolved only if that split produced partitions.
      if (child.getGraph().getNodes().size() > maxSize) {
        // try partitioning according to parent partitioner
        PartitionNode[] newpartitions = applyPartitioner(child, parentPartitioner, false);
        if (newpartitions.length > 0) {
          // dissolve this partition
          PartitionUtils.dissolve(child, true);
        }
      }

    }

    // deep scan in partitions for further sub-partitionings
    for (Iterator iterator = new ArrayList<>(node.getChildren()).iterator(); iterator.hasNext(); ) {
      HGNode hgNode = (HGNode) iterator.next();
      PartitionNode child = hgNode.getInferredNode();

      // Only partitions made by a ThresholdPartitioner are re-clustered; both the leaf and parent
      // partitioners qualify.
      if (child != null && child.getPartitioner() instanceof ThresholdPartitioner) {
        partitionChildren(child);
      }
    }
  }

  private void partitionChildren(PartitionNode node) {
    if (node.getGraph().getNodes().size() == 0) {
      // dissolve empty partition
      PartitionUtils.dissolve(node, true);
    } else {
      // try partitioning node into complex clusters
      PartitionNode[] children = applyPartitioner(node, clustersPartitioner, true);

      // A single cluster would only duplicate the partition, so it is dissolved only when there
      // are at least two.
      if (children.length > 1) {
        // dissolve original partition
        PartitionUtils.dissolve(node, true);

        for (int i = 0; i < children.length; i++)
          children[i].priority = 3;
      }
    }
  }


  // Utils

  private PartitionNode[] applyPartitioner(PartitionNode node, Partitioner partitioner, boolean ignoreMinSize) {
    Graph graph = node.getGraph();
    if (ignoreMinSize == false && graph.getNodes().size() <= minSize)
      return new PartitionNode[0];

    // save reference to existing child partitions
    HashSet before = new HashSet(node.getChildren());

    // partition node
    partitioner.partition(node);

    // detect all new PartitionNodes added as a result of the above partitioning
    Set after = new HashSet(node.getChildren());
    after.removeAll(before);
    // The filter below runs on the list, so the result keeps only the added PartitionNodes.
    List added = new ArrayList(after);
    for (Iterator i = added.iterator(); i.hasNext(); ) {
      Object o = i.next();
      if (!(o instanceof PartitionNode))
        i.remove();
    }

    // return new PartitionNodes added in this partitioning
    PartitionNode[] result = new PartitionNode[added.size()];
    added.toArray(result);

    return result;
  }

}
