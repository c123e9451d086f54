package com.miretra.foundation.metrics;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.transform.GraphTransform;
import com.miretra.foundation.partition.ContainerNode;
import com.miretra.foundation.partition.HGEntityNode;
import com.miretra.foundation.partition.HGGraph;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.SmartPartitioner;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.RootLevelNode;

/**
 * For each node that has countable child nodes, sums the weights of the
 * nodes found in tangles among the children.
 */
public class TangleCountMetric implements ValueExtractor {

  /**
   * Returns the summed weight of the nodes in tangles below the node, or 0 if
   * there are none.
   * 
   * @param node a HiViewNode.
   * @return the summed weight, or a zero value.
   */
  @Override
  public Number extract(HiViewNode node) {

    // Only countable nodes with at least one countable child are measured; every other node yields
    // 0.
    if (hasCountable(node)) {

      // clear earlier tangle marks
      markTangleVisited(node);
      Graph gg = node.getChildGraph();

      if (gg.getNodes().size() > 0) {

        // build graph
        HGGraph hgg = new HGGraph(gg, false);

        SmartPartitioner part = new SmartPartitioner();

        // create view
        ContainerNode containerNode = new HGView(hgg, part).getRoot();
        // Weights are summed as int, so the result is boxed as an Integer.
        int summed = countTangles(containerNode);

        if (summed > 0)
          return summed;

      }

    }

    return 0;

  }

  /**
   * Clears the tangle mark on current and dirty children before a recount, so nodes no longer in a
   * tangle don't keep an old mark.
   */
  private void markTangleVisited(HiViewNode node) {

    for (int i = 0; i < node.getChildSnapshot().size(); i++)
      node.getChildSnapshot().get(i).removeUserData("i-am-in-a-tangle");

    if (node.hasDirtyChildren()) {
      for (HiViewNode child : node.getDirtyChildren())
        child.removeUserData("i-am-in-a-tangle");
    }

  }

  /**
   * One static transform is shared by every instance and call.
   */
  private static final GraphTransform traversal = new GraphTransform();

  /**
   * Once a level holds a tangle, its whole graph is counted and the hierarchies nested below it
   * are not visited. Otherwise each node's inherited hierarchy is searched in turn.
   */
  private int countTangles(ContainerNode cn) {

    Graph graph = cn.getChildGraph();

    // The transform runs on a copy, so countNodes walks the child graph without its changes.
    if (hasTangle(graph.copy()))
      return countNodes(graph);

    int summed = 0;

    // is there a subtree to traverse?
    for (GraphIterator iter = graph.nodeIterator(); iter.hasNext(); ) {

      InferredNode hgrNode = (InferredNode) iter.next();
      ContainerNode sub = hgrNode.getHGNode().findInheritedHierarchy();

      if (sub != null)
        summed += countTangles(sub);

    }

    return summed;

  }

  /**
   * Sums the weights of the non-placeholder entities in the graph and marks
   * each entity as being in a tangle.
   */
  private int countNodes(Graph g) {

    int sum = 0;

    for (GraphIterator iter = g.nodeIterator(); iter.hasNext(); ) {

      InferredNode hgrNode = (InferredNode) iter.next();
      HGEntityNode elRef = hgrNode.getHGNode().asEntity();

      // we can find and add an entity
      if (elRef != null) {

        HiViewNode n = elRef.getEntity().toViewNode(true);

        // Placeholders add no weight but are still marked as in a tangle.
        if (!n.isPlaceholder())
          sum += n.getTotalWeight();

        n.putUserData("i-am-in-a-tangle", true);

      }

    }

    return sum;
  }

  /**
   * Applies the shared transform to the given graph, then returns true if any
   * of its entities is countable.
   */
  private boolean hasTangle(final Graph g) {

    // The graph passed in is changed by the transform.
    traversal.apply(g);

    for (GraphIterator iter = g.nodeIterator(); iter.hasNext(); ) {

      final InferredNode hgrNode = (InferredNode) iter.next();
      HGEntityNode elRef = hgrNode.getHGNode().asEntity();

      // we can find and add an entity
      if (elRef != null && isCountable(elRef.getEntity().toViewNode(true)))
        return true;

    }

    return false;
  }

  /**
   * A node is countable if it is the root, a root level node, or included.
   */
  protected boolean isCountable(HiViewNode node) {

    return node.isRoot() ||
        node instanceof RootLevelNode ||
        node.isIncluded();

  }

  /**
   * Returns true if the node is countable and has at least one countable
   * child.
   */
  protected boolean hasCountable(HiViewNode parent) {

    if (isCountable(parent)) {

      // check real children
      for (NodeIterator chi = parent.iterateChildren(); chi.hasNext(); ) {
        if (isCountable(chi.next()))
          return true;
      }

      // check dirties
      if (parent.hasDirtyChildren()) {
        for (HiViewNode child : parent.getDirtyChildren()) {
          if (isCountable(child))
            return true;
        }
      }

    }

    return false;
  }

}
