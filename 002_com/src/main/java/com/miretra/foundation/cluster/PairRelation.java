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
import com.miretra.foundation.layering.runtime.DependencyEdge;

/**
 * Relationship between two nodes. A null end means any node and is named "<any>".
 */
public class PairRelation extends Relationship
{
  private final HiNode[] nodes;   // Primary nodes, aka "origins"

  public PairRelation(HiNode[] nodes, boolean directed)
  {
    // Uses only the first two elements, and a shorter array throws.
    this(nodes[0], nodes[1], directed, false, null, true);
  }

  public PairRelation(HiNode n1, HiNode n2, boolean directed)
  {
    // Defaults: transient edges excluded, no runtime, strict naming.
    this(n1, n2, directed, false, null, true);
  }
  
  public PairRelation(HiNode n1, HiNode n2, boolean directed,
      boolean includeExisting, AggregatedDependency runtime, boolean strictName)
  {
    super(directed);

    // Remember nodes
    nodes = new HiNode[] { n1, n2 };

    // Don't process degenerate relationships
    if (!isDegenerate()) {

      // Work out which node is our "home"
      final byte ownEnd;
      // The scan starts from a non-null end. When n1 is null, ownEnd is 1, so incoming edges of n2
      // are read and the null mask accepts any far end.
      if (nodes[0] == null)
        ownEnd = 1;
      else if (nodes[1] == null)
        ownEnd = 0;
      else
        ownEnd = 0;  // default to 0

      // The runtime path resolves dependencies in the view of the scanning end.
      if (strictName && runtime != null) {
        addDependencies(nodes[ownEnd].getView(), runtime, includeExisting);
      }
      else {
        // The end index doubles as edge direction, and the opposite node becomes the mask.
        addDirectedEdges(nodes[ownEnd], nodes[ownEnd], ownEnd, 
            nodes[Edge.invert(ownEnd)],
            includeExisting);
      }
    }
    
    // Freeze for access
    freeze();
  }

  private void addDependencies(HierarchyModel model, AggregatedDependency runtime,
      boolean ae)
  {
    for (Object obj : runtime.getDependencyList()) {
      if (obj instanceof DependencyEdge) {
        Edge e = ((DependencyEdge) obj).edge;

        if (model.getTransient(e) == null || ae) {
          HiNode source = model.getNodeFor(e.from);
          HiNode target = model.getNodeFor(e.to);

          if (source != null && target != null && source.isLeaf() && target.isLeaf()) {
            // get original G.node for the remapped H.node

            Node oSource = ((ModelNode) source).getGraphNode();
            Node oTarget = ((ModelNode) target).getGraphNode();

            // now grab the original edge between oSource and oTarget and use that.

            Edge oDependency = oSource.findEdge(oTarget);

            // When the direct edge exists but is transient and ae is false, nothing is added; the
            // runtime edge is not used in its place.
            if (oDependency != null) {
              if (model.getTransient(oDependency) == null || ae) {

                super.addEdge(oDependency, source, target, (byte) 0);
              }

              // remote dependency, just keep the old edge
            } else {
              super.addEdge(e, source, target, (byte) 0);
            }
          }
        }
      }
    }
  }

  /**
   * 
   * @param pov 
   *    the original node N we are constructing a relationship from (could be a group)
   * @param n 
   *    the current node we are processing
   * @param end
   *    is this an incoming or an outgoing edge; 0  = outgoing, 1 = incoming
   * @param mask
   *    if not null, only nodes below this node are accepted at the other end
   */

  private void addDirectedEdges(HiNode pov, HiNode n, byte end,
      HiNode mask, boolean persist)
  {

    // Only fully attached leaves are scanned, and the far end must also be fully attached and
    // outside pov's subtree.
    if (n.isLeaf() && n.isFullyAttached()) {

      // now go through cluster looking for edges that cross the divide
      Node mn = ((ModelNode) n).getGraphNode();
      EdgeIterator ei = mn.iterateEdges(end);

      while (ei.hasNext()) {
        Edge e = ei.next();

        if (pov.getView().getTransient(e) == null || persist) {
          Node otherNode = e.getOtherNode(end);
          HiNode target = n.getView().getNodeFor(otherNode);

          if (target != null && target.isFullyAttached()
              && !target.hasAncestorOrSelf(pov)
              && (mask == null || target.hasAncestorOrSelf(mask))) {

            super.addEdge(e, n, target, end);
          }
        }
      }
    }

    // drill down while we look for edges that cross the divide
    NodeIterator children = n.iterateChildren();
    while (children.hasNext()) {
      addDirectedEdges(pov, children.next(), end, mask, persist);
    }
  }

  /**
   * Get the specified end of this relationship
   */
  public final HiNode getNode(byte which)
  {
    return nodes[which];
  }

  /**
   * Return a single entry from {@link #getNode(byte)}
   */
  @Override
  public final HiNode[] getEnds(byte which)
  {
    // A fresh array is built on each call, and a null end yields an empty array.
    return nodes[which] == null ? new HiNode[0] : new HiNode[] { nodes[which] };
  }

  /**
   * Since we are between nodes, we use node identifiers here
   */
  @Override
  public String getEndName(byte which)
  {
    return getNode(which) == null ? "<any>" : getNode(which).getPathName(false);
  }

  /**
   * @return true if both ends are the same node or either end is a view root
   */
  public final boolean isDegenerate()
  {
    // Two null ends count as degenerate because they are equal.
    return nodes[0] == nodes[1] || ((nodes[0] != null) && nodes[0].isViewRoot())
        || ((nodes[1] != null) && nodes[1].isViewRoot());
  }

}
