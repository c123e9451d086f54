/*
 * Collects the graph edges that connect one view node to another, or to anything when one end is
 * null, into a frozen relationship. The constructor picks a single end to scan from. When strict
 * is set and a model is given, it maps the edges of the layering model onto the view; otherwise it
 * walks the chosen end's subtree with addEdges. Both paths add edges through the superclass and
 * finish with freeze. The two ends stay fixed in a two-slot array that getSingleEnd, getEnds and
 * getEndLabel read.
 */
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
 * Describes a connection between two points in a view.
 */
public class PairRelation extends Relationship {

  /**
   * Slot 0 is the source and slot 1 the target; either may be null, which leaves that side
   * unconstrained.
   */
  private final HiViewNode[] ends = new HiViewNode[2];

  public PairRelation(HiViewNode source, HiViewNode target, boolean directed) {
    // These convenience constructors pass a null model, so they always take the subtree scan and
    // never the layered path.
    this(source, target, directed, false, null, true);
  }

  public PairRelation(HiViewNode[] nodes, boolean directed) {
    this(nodes[0], nodes[1], directed, false, null, true);
  }

  public PairRelation(HiViewNode source, HiViewNode target, boolean directed, boolean freshEdges, AggregatedDependency layeringModel, boolean strict) {
    super(directed);

    this.ends[0] = source;
    this.ends[1] = target;

    // Degenerate relations, including both ends null or both the same node, get no edges but are
    // still frozen.
    if (!isDegenerate()) {
      // analyse a single end

      byte which;
      if (this.ends[0] == null) {
        which = 1;
      } else if (this.ends[1] == null) {
        which = 0;
      } else {
        // With both ends present, the scan starts from the source and keeps only edges that land
        // under the target.
        which = 0; // default to the source end
      }

      // scan

      if (strict && layeringModel != null)
        addLayeredEdges(ends[which].getView(), layeringModel, freshEdges);
      else
        addEdges(ends[which], ends[which], which, this.ends[Edge.invert(which)], freshEdges);
    }

    freeze();
  }

  private void addLayeredEdges(ViewTree tree, AggregatedDependency layering, boolean freshEdges) {
    for (Object element : layering.getDependencies()) {
      if (element instanceof DependencyEdge) {
        Edge graphEdge = ((DependencyEdge) element).edge;
        // Model edges that already have extra data in the view are skipped unless freshEdges asks
        // for them.
        if (tree.getExtra(graphEdge) != null && !freshEdges) {
          continue;
        }

        // find the view nodes at each end of the edge
        HiViewNode source = tree.findByObject(graphEdge.from);
        HiViewNode target = tree.findByObject(graphEdge.to);

        if (source != null && target != null && source.isHiNode() && target.isHiNode()) {
          // join 'em up
          Edge viewEdge = ((HiNodeBase) source).getGraphNode().findEdge(((HiNodeBase) target).getGraphNode());
          // When the two view nodes are already linked directly, that existing edge is preferred
          // over the model's own edge, and the same extra-data check applies to it.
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
   * Recursively scans the tree from <tt>node</tt>, adding any Edges on <tt>side</tt> to this relationship
   * if they are connected to nodes under <tt>to</tt>.
   */
  private void addEdges(HiViewNode origin, HiViewNode node, byte side, HiViewNode to, boolean freshEdges) {
    // A node that is not a hierarchy node, or is not included, contributes no edges of its own,
    // but its children are still visited below.
    if (node.isHiNode() && node.isIncluded()) {
      // scan this node
      EdgeCursor ec = ((HiNodeBase) node).getGraphNode().iterateEdges(side);
      while (ec.hasNext()) {
        Edge edge = ec.next();
        if (origin.getView().getExtra(edge) != null && !freshEdges) {
          continue;
        }

        Node otherNode = edge.getOtherNode(side);
        HiViewNode other = node.getView().findByObject(otherNode);
        // Ends inside origin are skipped so that edges internal to the scanned subtree are not
        // counted; when to is null, every other included end is accepted.
        if (other != null && other.isIncluded() && !other.isSelfOrDescendantOf(origin)) {
          // 'other' is valid - is it under 'to'?
          if (to == null || (to != null && other.isSelfOrDescendantOf(to))) {
            super.addEdge(edge, node, other, side);
          }
        }
      }
    }

    // do the same for my children
    NodeIterator ni = node.iterateChildren();
    while (ni.hasNext())
      addEdges(origin, ni.next(), side, to, freshEdges);
  }

  final public HiViewNode getSingleEnd(byte side) {
    return ends[side];
  }

  @Override
  final public HiViewNode[] getEnds(byte side) {
    // Returns a new array on each call: empty for a null end, otherwise one element.
    return ends[side] == null ? new HiViewNode[0] : new HiViewNode[]{ends[side]};
  }

  @Override
  public String getEndLabel(byte side) {
    // A null end is labelled "<any>", matching its role as an unconstrained side.
    return getSingleEnd(side) == null ? "<any>" : getSingleEnd(side).getDisplayName(false);
  }

  /** Whether or not the ends overlap */
  final public boolean isDegenerate() {
    // Two null ends compare equal, so they also count as degenerate.
    return ends[0] == ends[1]
        || (ends[0] != null && ends[0].isPlaceholder())
        || (ends[1] != null && ends[1].isPlaceholder());
  }

}
