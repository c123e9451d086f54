/*
 * Holds a relationship from one array of source nodes to an array of target nodes, with edges
 * gathered once at construction and then frozen. Both arrays must be non-empty and free of nulls.
 * With a strict name and a runtime, edges come from the runtime's dependency list, resolved in the
 * view of the first source node. Otherwise each source subtree is walked to its leaves. From those
 * leaves, outgoing graph edges are kept when they leave the source subtree and land under any
 * target.
 */
package com.miretra.foundation.cluster;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRDependencyImpl;

public class GroupRelation extends Relationship
{

  /**
   * End 0 of the relationship.
   */
  private final HiNode[] nodes;   // Primary nodes, aka "origins"
  /**
   * End 1; an edge's far node must lie under one of these.
   */
  private final HiNode[] targets;

  public GroupRelation(HiNode[] nodes, HiNode[] targets, boolean directed,
      boolean includeExisting, AggregatedDependency runtime, boolean strictName)
  {
    super(directed);

    // Empty or null arrays are rejected before any edge work.
    if (nodes == null || targets == null || nodes.length == 0 || targets.length == 0)
      throw new IllegalArgumentException();

    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] == null)
        throw new IllegalArgumentException();
    }

    for (int i = 0; i < targets.length; i++) {
      if (targets[i] == null)
        throw new IllegalArgumentException();
    }

    this.nodes = nodes;
    this.targets = targets;
    
    // Without a strict name or a runtime, edges are found by structure, not by dependency list.
    if (!strictName || runtime == null) {
      for (int i = 0; i < nodes.length; i++) {
        // Each source is both the subtree root and the starting node, scanning direction 0.
        addDirectedEdges(nodes[i], nodes[i], (byte) 0, includeExisting);
      }
    } else {
      // Only the first source's view is used to map dependency edges to nodes.
      addDependencies(nodes[0].getView(), runtime, includeExisting);
    }

    // Freezes only after every edge has been added.
    freeze();
  }

  @Override
  public HiNode[] getEnds(byte end)
  {
    // Any end other than 0 returns the targets.
    return end == 0 ? nodes : targets;
  }

  @Override
  public String getEndName(byte end)
  {
    // The name shows only the end's size; three nodes give <cluster (3)>.
    return new StringBuffer().append("<cluster (").append(getEnds(end).length).append(
        ")>").toString();
  }

  private void addDependencies(HierarchyModel model, AggregatedDependency runtime,
      boolean ae)
  {
    // Only LSRDependencyImpl entries give edges; other entries are skipped.
    for (Object obj : runtime.getDependencyList()) {
      if (obj instanceof LSRDependencyImpl) {
        Edge e = ((LSRDependencyImpl) obj).edge;

        // Edges the model holds a transient for are skipped unless ae asks to include existing
        // ones.
        if (model.getTransient(e) == null || ae) {
          HiNode source = model.getNodeFor(e.from);
          HiNode target = model.getNodeFor(e.to);

          // Only pairs where both ends map to leaf nodes are used, since leaves give the graph
          // nodes below.
          if (source != null && target != null && source.isLeaf() && target.isLeaf()) {
            // get original G.node for the remapped H.node

            Node oSource = ((ModelNode) source).getGraphNode();
            Node oTarget = ((ModelNode) target).getGraphNode();

            // now grab the original edge between oSource and oTarget and use that.

            Edge oDependency = oSource.findEdge(oTarget);

            // The edge found between the original graph nodes is preferred and passes the same
            // transient check.
            if (oDependency != null) {
              if (model.getTransient(oDependency) == null || ae) {

                super.addEdge(oDependency, source, target, (byte) 0);
              }

              // remote dependency, just keep the old edge
            } else {
              // With no edge between the original nodes, the dependency's own edge is kept.
              super.addEdge(e, source, target, (byte) 0);
            }
          }
        }
      }
    }
  }

  private void addDirectedEdges(HiNode root, HiNode node, byte dir, boolean persist)
  {
    // Only leaves own graph edges, but every node still recurses into its children below.
    if (node.isLeaf()) {

      // now go through cluster looking for edges that cross the divide
      Node mn = ((ModelNode) node).getGraphNode();
      // Direction 0 is passed from the constructor, so only that edge direction is scanned.
      EdgeIterator ei = mn.iterateEdges(dir);

      while (ei.hasNext()) {
        Edge e = ei.next();

        // Edges with a transient in the root's view are skipped unless persist is set.
        if (root.getView().getTransient(e) == null || persist) {
          com.miretra.foundation.graph.Node other = e.from == mn ? e.to : e.from;
          HiNode viewNode = node.getView().getNodeFor(other, false);

          // Edges whose far end is still inside the root subtree are internal and ignored.
          if (viewNode != null && !viewNode.hasAncestorOrSelf(root)) {
            for (int i = 0; i < targets.length; i++) {
              if (viewNode.hasAncestorOrSelf(targets[i])) {

                // check this viewNode, effectively "node" is part of "root", and 
                // make sure that it hangs somewhere off the tree of "target".
                super.addEdge(e, node, viewNode, dir);
                // Stops at the first matching target so an edge is added once even if targets
                // overlap.
                break;
              }
            }
          }
        }
      }
    }

    NodeIterator children = node.iterateChildren();
    while (children.hasNext()) {
      addDirectedEdges(root, children.next(), dir, persist);
    }
  }
}
