/*
 * Computes the summed weight of nodes in circular dependencies below an origin. It returns 0
 * without a candidate child or without edges. Otherwise it clears tangle flags on direct and
 * derived children and builds a tidied view of the origin's graph. It then walks groups top-down,
 * and a group holding a candidate entity contributes its non-special weights and flags its nodes.
 * Subgroups of a counted group are not visited.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.Tidier;
import com.miretra.foundation.partition.ViewGraph;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.traversal.TraversalDispatcher;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.hinode.NodeIterator;

public class TangleMetric implements ValueFunction
{

  /**
   * Static, so one dispatcher is shared by every instance and call.
   */
  private static final TraversalDispatcher tangleTracker = new TraversalDispatcher();

  @Override
  public Number computeValue(HiNode origin)
  {
    if (!hasCandidateChild(origin))
      return 0;

    // Clears flags from earlier runs on children, so only flags set by this computation remain.
    markTangled(origin);

    Graph localGraph = origin.getGraph();

    // A graph with no edges scores 0 without building a view.
    if (localGraph.getEdges().size() > 0) {

      ViewGraph vg = new ViewGraph(localGraph, false);
      Tidier tidier = new Tidier();
      ViewGroup root = new HGView(vg, tidier).getRootGroup();

      int result = sumTangleSizes(root);
      if (result > 0)
        return result;
    }
    return 0;
  }

  private void markTangled(HiNode origin)
  {
    for (int i = 0; i < origin.getChildNodes().size(); i++) {
      HiNode n = origin.getChildNodes().get(i);
      n.removeProperty("i-am-in-a-tangle");
    }

    if (origin.hasDerivedChildren()) {
      for (HiNode n : origin.getDerivedChildren()) {
        n.removeProperty("i-am-in-a-tangle");
      }
    } 
  }

  /**
   * A recursive tally mechanism for a static analyzer view; this
   * returns the summed weight of all nodes involved in circular dependencies.
   * Once a level contains a tangle, the levels below it are not examined.
   */
  private int sumTangleSizes(ViewGroup group)
  {
    Graph g = group.getGraph();

    // check to see if this layer contains a tangle
    if (containsTangle(g.copy())) {
      return tangleSize(g);
    }

    else {
      int cum = 0;
      GraphIterator gi = g.nodeIterator();

      while (gi.hasNext()) {
        // Sums only nested groups; with no match here and subgroups scoring 5 and 0, the result is
        // 5.
        InferredNode in = (InferredNode) gi.next();
        ViewNode vn = in.getViewNode();

        ViewGroup vg = vn.getGroup();
        if (vg != null)
          cum += sumTangleSizes(vg);
      }
      return cum;
    }
  }

  private boolean containsTangle(Graph g)
  {

    tangleTracker.traverse(g);

    GraphIterator gi = g.nodeIterator();

    while (gi.hasNext()) {

      InferredNode in = (InferredNode) gi.next();
      ViewNode vn = in.getViewNode();

      EntityNode en = vn.getEntity();

      if (en != null) {
        // Any entity whose source is a candidate marks the level as containing a tangle.
        HiNode child = en.getPartitionNode().getHiSource2(true);
        if (isCandidate(child))
          return true;
      }
    }
    return false;
  }

  private int tangleSize(Graph tangle)
  {
    int size = 0;
    GraphIterator iter = tangle.nodeIterator();
    while (iter.hasNext()) {
      ViewNode vn = ((InferredNode) iter.next()).getViewNode();
      EntityNode en = vn.getEntity();
      if (en != null) {
        HiNode hn = en.getPartitionNode().getHiSource2(true);

        // tally up the magnitude of the tangles 
        if (!hn.isSpecial())
          size += hn.getWeight();

        hn.putProperty("i-am-in-a-tangle", Boolean.valueOf(true));
      }
    }
    return size;
  }

  /**
   * Check if a node is a root node, a leaf node or a counted node.
   */
  protected boolean isCandidate(HiNode node)
  {

    // A node counts if it is a root, a LeafNode or counted.
    if (node.isRootNode() || (node instanceof LeafNode)
        || node.isCounted()) {
      return true;
    } 
    return false;
  }

  protected boolean hasCandidateChild(HiNode node)
  {

    // The node itself must be a candidate; then any direct or derived child that is one suffices.
    if (isCandidate(node)) {
      NodeIterator it = node.iterateChildren();

      while (it.hasNext()) {
        if (isCandidate(it.next())) {
          return true;
        }
      }

      if (node.hasDerivedChildren()) {
        for (HiNode child : node.getDerivedChildren()) {
          if (isCandidate(child))
            return true;
        }
      } 
    }
    return false;
  }
}
