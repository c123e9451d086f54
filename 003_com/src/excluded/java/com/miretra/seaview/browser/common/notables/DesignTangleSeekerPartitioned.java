/*
 * Lists each hierarchy scope whose graph, once partitioned as-is, contains a tangle at some level.
 * collectPartitioned walks depth-first from the top node through the scopes that hasNotableChild
 * accepts. For each scope it builds a PartitionGraph and an AsIsPartitioner root, then calls
 * isPartitionTangled. That method checks the partition's base graph with isGraphTangled and then
 * recurses into each sub-partition. isGraphTangled runs TangleFinder and then recurses into graphs
 * built from entity nodes, and every check returns as soon as one tangle is found.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionGraph;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.PartitionPolicy;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.foundation.graph.TangleFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Partitions the graph of each notable element as-is and returns the element
 * if any level of that partition is tangled.
 */
public class DesignTangleSeekerPartitioned extends AbstractSeeker {

  /**
   * One finder is shared by every instance of this seeker.
   */
  private static final TangleFinder tangleFinder = new TangleFinder();


  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
    model.addColumn(new com.miretra.seaview.browser.common.table.DetailColumn());
    model.sortBy(true, 1);
  }


  @Override
  protected List findMatches(Graph root) {
    List result = new ArrayList();

    collectPartitioned(root.getTopNode(), result);

    return result;
  }


  private void collectPartitioned(HierarchyNode n, List list) {
    if (hasNotableChild(n)) {
      // A fresh partition is built for every visited scope, so the work grows with the number of
      // scopes walked.
      PartitionGraph partGraph = new PartitionGraph(n.getGraph());
      PartitionNode rootPart = new AsIsPartitioner(partGraph, new PartitionPolicy()).getRootNode();
      if (isPartitionTangled(rootPart))
        list.add(n);

      // proceed
      NodeIterator children = n.childIterator();
      while (children.hasNext())
        collectPartitioned(children.next(), list);

    }
  }


  /**
   * True if this partition's base graph, or any nested sub-partition reached through its nodes, is
   * tangled.
   */
  private boolean isPartitionTangled(PartitionNode p) {

    com.miretra.foundation.graph.Graph g = p.getGraph();

    if (isGraphTangled(g.getBaseGraph()))
      return true;

    com.miretra.foundation.graph.NodeIterator it = g.nodeIterator();
    while (it.hasNext()) {
      // Nodes of the partition graph are cast to InferredNode; a node of any other type fails
      // here.
      InferredNode t = (InferredNode) it.next();
      PartitionNode sub = t.getHGNode().getInferredNode();
      // A null inferred node means there is no sub-partition, and the node is skipped.
      if (sub != null && isPartitionTangled(sub))
        return true;
    }

    return false;
  }


  /**
   * Each entity's own graph is built and searched recursively; the result is true if this graph or
   * a nested graph has a tangle.
   */
  private boolean isGraphTangled(com.miretra.foundation.graph.Graph bg) {

    if (!tangleFinder.findTangles(bg).isEmpty())
      return true;

    com.miretra.foundation.graph.NodeIterator it = bg.nodeIterator();
    while (it.hasNext()) {
      InferredNode t = (InferredNode) it.next();
      // A node with a null entity node adds no nested graph and is skipped.
      EntityNode en = t.getHGNode().asEntityNode();
      if (en != null && isGraphTangled(en.getHGEntity().buildGraph(true)))
        return true;
    }

    return false;
  }


  @Override
  protected boolean isNotable(HierarchyNode node) {
    return node.isRoot() || node instanceof TerminalVertex;
  }


  /**
   * Same test as the AbstractSeeker default, so recursion stops below any node that is neither
   * root nor terminal.
   */
  @Override
  protected boolean hasNotableChild(HierarchyNode scope) {

    if (isNotable(scope)) {
      NodeIterator children = scope.childIterator();
      while (children.hasNext()) {
        if (isNotable(children.next()))
          return true;
      }
    }

    return false;

  }

}
