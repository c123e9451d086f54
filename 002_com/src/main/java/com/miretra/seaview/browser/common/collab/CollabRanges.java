package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.foundation.graph.layering.NamedNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.Range;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells us the range to be represented by a collaboration view. The top level is represented as spanning the full
 * range. Each subsequent tree node is represented as a subrange of its parent.
 *
 */
public class CollabRanges {

  private static final CollabRanges INSTANCE = new CollabRanges();

  private CollabRanges() {
    super();
  }

  public final static CollabRanges getInstance() {
    return INSTANCE;
  }

  public Range getRange(HiNode node) {

    // The root and top level nodes always span the full range and are never stored, which ends the
    // recursion up the tree.
    if (node.isRootNode() || node.isViewRoot())
      return Range.FULL;

    Range range = (Range) node.getProperty(this);
    if (range == null) {

      // need to lay out nodes
      layoutChildren(node.getParent2());
      range = (Range) node.getProperty(this);
      // If the node is not among its parent's laid-out children, it still has no range and this is
      // treated as a failure.
      if (range == null)
        throw new IllegalStateException();
    }
    return range;
  }

  private void layoutChildren(final HiNode item) {

    final Range range = getRange(item);
    final double rangeSize = range.length();
    // A parent with zero weight gives every child an empty range at the parent's start.
    final double sizeRatio = (item.getWeight() == 0) ? 0 : (rangeSize / (double) item.getWeight());

    double childStart = range.start;

    for (HiNode child : (List<HiNode>) childrenOf(item)) {

      // Each child's share follows its weight; for example, in a parent range of 0 to 0.5 with
      // weight 100, a child of weight 20 gets a length of 0.1.
      double childEnd = childStart + ((double) child.getWeight() * sizeRatio);

      child.putProperty(CollabRanges.this, new Range(childStart, childEnd));

      childStart = childEnd;
    }
  }

  /**
   * Gets the children of the given node, in layer order.
   */
  private List childrenOf(HiNode item) {

    List list = new ArrayList();

    Graph g = item.getGraphFor(false);

    NamedLayeredGraph graph = new NamedLayeredGraph(g, FeedbackFactory.createFeedbackFinder());

    for (int li = 0; li < graph.layerCount(); li++)
      for (int n = 0; n < graph.getLayer(li).size(); n++) {

        NamedNode node = graph.getLayer(li).getNode(n);

        HiNode ac = item.getView().getNodeFor(node.getOriginal(), true);

        list.add(ac);

      }

    return list;
  }

}
