package com.miretra.foundation.cluster;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.Relationship;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.runtime.DependencyEdge;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

/**
 * Describes a relationship between two sets of nodes.
 */
public class ClusterRelations extends Relationship {

  /**
   * The arrays passed in are kept as given, not copied; getEnds returns them directly.
   */
  private final HiViewNode[] sources;
  private final HiViewNode[] targets;

  public ClusterRelations(HiViewNode[] sources, HiViewNode[] targets, boolean directed, boolean freshEdges,
                          AggregatedDependency layeringModel, boolean strict) {
    super(directed);

    // Both sides must be non-empty and free of null entries, or IllegalArgumentException is thrown
    // before any edge is added.
    if (sources == null || targets == null || sources.length == 0 || targets.length == 0) {
      throw new IllegalArgumentException();
    }

    for (int i = 0; i < sources.length; i++)
      if (sources[i] == null) {
        throw new IllegalArgumentException();
      }
    for (int i = 0; i < targets.length; i++)
      if (targets[i] == null) {
        throw new IllegalArgumentException();
      }

    this.sources = sources;
    this.targets = targets;

    // With a strict layering model, edges come only from the model's dependencies; otherwise each
    // source subtree is scanned for outgoing edges.
    if (strict && layeringModel != null)
      addLayeredEdges(sources[0].getView(), layeringModel, freshEdges);
    else {
      // Side 0 scans outbound edges; every source serves as both origin and start node so edges
      // inside the same source are skipped.
      for (int i = 0; i < sources.length; i++)
        addClusterEdges(sources[i], sources[i], (byte) 0, freshEdges);
    }

    // Edges must all be added before freezing.
    freeze();
  }

  @Override
  public HiViewNode[] getEnds(byte side) {
    // Any side other than 0 yields the targets.
    return side == 0 ? sources : targets;
  }

  @Override
  public String getEndLabel(byte side) {
    return "<cluster (" + getEnds(side).length + ")>";
  }

  /**
   * Adds the edges of the dependencies in the layering model, mapped onto
   * the nodes of the view.
   */
  private void addLayeredEdges(ViewTree tree, AggregatedDependency layering, boolean freshEdges) {
    for (Object element : layering.getDependencies()) {
      if (element instanceof DependencyEdge) {
        Edge graphEdge = ((DependencyEdge) element).edge;
        // An edge that already has an extra in the view is skipped unless fresh edges are
        // requested.
        if (tree.getExtra(graphEdge) != null && !freshEdges) {
          continue;
        }

        // find the view nodes at each end of the edge
        HiViewNode source = tree.findByObject(graphEdge.from);
        HiViewNode target = tree.findByObject(graphEdge.to);

        // Only ends that are hierarchy nodes are joined; ends that findByObject does not find are
        // skipped.
        if (source != null && target != null && source.isHiNode() && target.isHiNode()) {
          // join 'em up
          Edge viewEdge = ((HiNodeBase) source).getGraphNode().findEdge(((HiNodeBase) target).getGraphNode());
          // Prefer the edge between the view's own graph nodes; fall back to the model edge when
          // they are not directly joined.
          if (viewEdge != null) {
            if (tree.getExtra(viewEdge) != null && !freshEdges) {
              continue;
            }
            super.addEdge(viewEdge, source, target, (byte) 0);
          } else {
            super.addEdge(graphEdge, source, target, (byte) 0);
          }
        }
      }
    }
  }

  /**
   * Recursively adds all outbound edges from a node that knits the two sets
   * together. Sources are within origin, targets aren't.
   */
  private void addClusterEdges(HiViewNode origin, HiViewNode node, byte side, boolean freshEdges) {
    if (node.isHiNode()) {
      EdgeCursor ec = ((HiNodeBase) node).getGraphNode().iterateEdges(side);
      while (ec.hasNext()) {
        Edge edge = ec.next();
        if (origin.getView().getExtra(edge) != null && !freshEdges) {
          continue;
        }

        Node otherNode = edge.getOtherNode(side);
        HiViewNode other = node.getView().findByGraphNode(otherNode, false);
        // Edges that stay inside the origin are internal to a source and are ignored.
        if (other != null && !other.isSelfOrDescendantOf(origin)) {
          // add the edge if the other end lies under one of the targets
          for (int i = 0; i < targets.length; i++)
            if (other.isSelfOrDescendantOf(targets[i])) {
              super.addEdge(edge, node, other, side);
              break;
            }
        }
      }
    }

    // Children are scanned with the same origin, so an edge between two of its descendants still
    // counts as internal.
    NodeIterator ni = node.iterateChildren();
    while (ni.hasNext())
      addClusterEdges(origin, ni.next(), side, freshEdges);
  }

}
