package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.d.Layer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Partition-wide utility for building up clusters of nodes, layer by layer, while tracking the
 * weight of the edges cut.
 * <p>
 * Nodes with links to rejected nodes are rejected. When expansion is enabled, neighbours of a node
 * added to the cluster are considered as well.
 */
class ClusterBuilder extends HashSet {

  /**
   * Accepted nodes. The builder tracks its state in these fields, not in its own set contents.
   */
  final Set members = new HashSet();

  private final Set rejected = new HashSet();
  int cutWeight = 0;

  final UtilsPartitioner owner;

  ClusterBuilder(UtilsPartitioner owner, Layer firstCluster) {
    this.owner = owner;

    // Nodes of the first layer are all accepted, and they add no cut weight.
    for (int i = 0; i < firstCluster.size(); i++) {
      Node node = firstCluster.getNode(i).getGraphNode();
      addNode(node, true);
    }
  }

  void addCluster(Layer cluster) {
    Node node;
    boolean RESULT;
    for (int i = 0; i < cluster.size(); i++) {
      node = cluster.getNode(i).getGraphNode();
      // Nodes already marked, such as those taken in by expansion, are not considered again.
      if (!node.marked) {
        RESULT = false;
        // Any link to a rejected node rejects this node. Example: a node linked to 2 members and
        // no rejected node raises cutWeight by 2.
        if (countLinksTo(node, rejected) == 0) {
          RESULT = true;
          // see how much accepting it cuts
          cutWeight += countLinksTo(node, members);
        }
        addNode(node, RESULT);
      }
    }
  }

  private void addNode(Node node, boolean add) {
    // Every node considered is marked, whether it is accepted or rejected.
    node.marked = true;
    if (add) {
      members.add(node);
      if (owner.isExpansionEnabled())
        expandNeighbours(node);
    } else {
      rejected.add(node);
    }
  }

  /**
   * Recursive through addNode, so accepted neighbours expand in turn.
   */
  private void expandNeighbours(Node node) {
    boolean allInCluster;
    for (EdgeCursor ei = node.iterateEdges(1); ei.hasNext();) {
      // Direction 1 edges lead to neighbours at their 'from' end.
      Node neighbour = ei.next().from;
      if (!members.contains(neighbour) && owner.acceptsNode(neighbour, members, cutWeight)) {
        allInCluster = true;
        // A neighbour qualifies only if all its direction 0 edges end at members already in the
        // cluster.
        for (EdgeCursor ei2 = neighbour.iterateEdges(0); ei2.hasNext();) {
          if (!members.contains(ei2.next().to)) {
            allInCluster = false;
            break;
          }
        }
        if (allInCluster) {
          // Adds the neighbour's direction 0 edge count to the cut weight.
          cutWeight += neighbour.countEdges(0, false);
          addNode(neighbour, true);
        }
      }
    }
  }

  /**
   * Counts the targets that have an edge with node. The cost grows with the size of the target
   * set.
   */
  private int countLinksTo(Node node, Set targets) {
    int links = 0;
    for (Iterator iter = targets.iterator(); iter.hasNext();) {
      Node target = (Node) iter.next();
      if (node.findEdge(target) != null)
        links++;
    }
    return links;
  }
}
