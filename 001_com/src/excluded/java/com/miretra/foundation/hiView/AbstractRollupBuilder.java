package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;

import java.util.HashMap;

/**
 * Builds a rollup graph from the edges of the nodes below a view node.
 */

public abstract class AbstractRollupBuilder implements EdgeSource {

  /**
   * Caches each node's included state for one buildGraph call; cleared before and after so stale
   * filter results never carry over.
   */
  final HashMap<HiViewNode, Boolean> visited = new HashMap<HiViewNode, Boolean>();

  private boolean useRollupGraph = true;

  /**
   * If set to true then a {@link RollupGraph} will be used when building a rollup graph
   */
  @Override
  public void setDetail(boolean flag) {
    // When false, plain Graph edges are created and no child edges are chained.
    useRollupGraph = flag;
  }

  /**
   * Should return true if a parent-child rollup relationship should be considered to exist
   * between two nodes.
   */
  protected abstract boolean isParentOf(HiViewNode parent, HiViewNode child);

  @Override
  public final Graph buildGraph(HiViewNode root) {
    Graph graph = createGraph();
    // Clearing on both sides keeps the cache scoped to this build and releases node references
    // afterwards.
    visited.clear();
    collectEdges(root, root, root.getView(), graph);
    visited.clear();
    return graph;
  }

  protected Graph createGraph() {
    return useRollupGraph ? new RollupGraph() : new Graph();
  }

  final boolean isIncluded(HiViewNode node) {
    // When recursing into linked nodes, filtering is ignored and every node counts as included.
    if (recurseChildren()) {
      return true;
    }
    Boolean included = visited.get(node);
    if (included == null) {
      included = node.isIncluded();
      visited.put(node, included);
    }
    return included;
  }

  private void collectEdges(HiViewNode target, HiViewNode root, ViewTree tree, Graph graph) {
    if (isIncluded(target)) {

      if (isParentOf(target, root)) {
        graph.getOrAddNode(target);
      }

      if (target.isHiNode()) {

        // Will match this node OR an ancestor
        NodeRollupPair edge = new NodeRollupPair(this, (HiNodeBase) target, root);

        // Edges are only gathered when this node rolls up to an included node under the root.
        if (edge.rollupNode != null && isIncluded(edge.rollupNode)) {

          // Iterate over the edges of the underlying graph node
          EdgeCursor itr = edge.graphNode.iterateEdges(0);
          while (itr.hasNext()) {
            Edge graphEdge = itr.next();

            if (graphEdge != null) {

              // Skips edges the tree already holds extra data for and edges carrying that flag
              // bit.
              if (tree.getExtra(graphEdge) == null && !graphEdge.hasFlag(33554432)) {

                int weight = graphEdge.getWeight();
                // An unweighted edge still counts once in the rollup weight.
                if (weight == 0) {
                  weight = 1;
                }

                // Will find an HiNode on the other end (or a parent of it)
                NodeRollupPair other = new NodeRollupPair(this, graphEdge.to, root, tree);
                // Edges whose ends roll up to the same node would be self-loops and are dropped.
                if (other.rollupNode != null && edge.rollupNode != other.rollupNode
                    && isIncluded(other.rollupNode)) {

                  //get corresponding nodes to be for rollup graph
                  Node from = graph.getOrAddNode(edge.rollupNode);
                  Node to = graph.getOrAddNode(other.rollupNode);

                  if (from != to) {
                    Edge rollupEdge = from.getOrCreateEdge(to);
                    // Weights accumulate, so three edges of weight 0, 2 and 5 between the same
                    // rollups sum to 8.
                    rollupEdge.setWeight(rollupEdge.getWeight() + weight);

                    boolean direct = edge.isDirectRollup() && other.isDirectRollup();
                    EdgeFlags.applyFlags(graphEdge, rollupEdge, direct);
                    // The rollup edge takes the index of the first contributing edge that has one.
                    if (rollupEdge.getIndex() == -1) {
                      rollupEdge.setIndex(graphEdge.getIndex());
                    }
                    // The cast holds because createGraph returned a RollupGraph whose edges are
                    // ChainedEdges.
                    if (useRollupGraph) {
                      ((ChainedEdge) rollupEdge).addChild(graphEdge, direct);
                    }
                  }

                }
              }
            }
          }
        }
      }

      NodeIterator i = target.iterateChildren();
      while (i.hasNext()) {
        collectEdges(i.next(), root, tree, graph);
      }

      // Linked nodes are followed only in recursing mode.
      if (recurseChildren() && target.hasDirtyChildren()) {
        for (HiViewNode linked : target.getDirtyChildren()) {
          collectEdges(linked, root, tree, graph);
        }
      }
    }
  }

  protected boolean recurseChildren() {
    return false;
  }

  @Override
  public int hashCode() {
    // All builders of one class are equal regardless of their state, so the hash depends only on
    // the class.
    return getClass().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == null ? false : getClass() == obj.getClass();
  }

}
