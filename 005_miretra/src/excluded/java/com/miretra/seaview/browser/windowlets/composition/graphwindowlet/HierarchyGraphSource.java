package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.foundation.views.ViewSettings;
import com.miretra.widgets.relations.RelationshipBuilder;

/**
 * <p>
 * Title: HierarchyGraphSource
 * </p>
 * 
 * <p>
 * Description: Strategy for updating the graphView showing a class hierarchy.
 * </p>
 * 
 */

public class HierarchyGraphSource implements PartitionInfo {

  protected final Item element;

  protected final ViewSettings edgeFilter;

  protected Graph2 graph;

  /**
   * The graph is cached, so a change only takes effect after reset(). The value also takes part in
   * equals.
   */
  public int maxDepth;

  public HierarchyGraphSource(ViewSettings edgeFilter, Item element) {
    // The default depth is 10 levels in each direction.
    this(edgeFilter, element, 10);

  }

  public HierarchyGraphSource(ViewSettings edgeFilter, Item element, int depth) {

    this.element = element;
    this.edgeFilter = edgeFilter;
    this.maxDepth = depth;

  }

  /**
   * The graph is built once and cached until reset(). Both passes share it, so nodes added during
   * the incoming pass count as seen and are not expanded again by the outgoing pass.
   */
  public Graph2 getGraph() {

    if (graph == null) {

      graph = new Graph2();

      // get the root node

      Node root = graph.getOrAddNode(element);

      // add incoming edges to the main view

      addEdges(root, element, true, maxDepth);

      // add outgoing edges

      addEdges(root, element, false, maxDepth);

    }

    return graph;

  }

  /**
   * Resursively adds edges of the given type to the inThis node to a graph.
   * 
   * @param inThis
   *          Set as appropriate to the graph
   * @param name
   *          The tree node representing the class
   * @param incoming
   *          Whether to add incoming edges, or out-going edges, to the graph
   * @param remainingDepth
   *          Edges will be added recursively up to this depth
   */

  private void addEdges(Node inThis, Item name, boolean incoming, int remainingDepth) {

    // handle weak classes and non-recursive mode

    if (!name.isStateful() || remainingDepth <= 0)
      return;

    // iterate over appropriate edges of the inThis node

    EdgeIterator iter = ((ModelNode) name).getElement2().edgeIterator(incoming ? 0 : 1);

    // Items that are not stateful, and calls with no remaining depth, return before this loop.
    // Each edge that passes the filter reuses or adds the node at its other end.
    while (iter.hasNext()) {

      // just take edges between weak classes or weak/stateful classes,
      // otherwise build a full graph of the whole model!

      Edge ed = iter.next();

      if (ed.getCount() == 0) {

        int g = 0;

      }

      // filter edges

      if (!isEdgeIncluded(ed))
        continue;

      // look up the class inThis at other end of edge

      Item that = name.getView().findNodeFor(ed.getEndpoint(incoming ? (byte) 1 : (byte) 0));

      // to see which edges should be added

      int newEdgeCount = new RelationshipBuilder(name, that).buildDirectional(incoming ? (byte) 0 : (byte) 1).getTotalWeight();

      // find or add inThis node

      boolean seen = true;
      // Nodes are found by key. A node already in the graph is connected but not expanded again,
      // which keeps cycles from recursing forever.
      Node inThat = graph.findNodeOrNull(that.getKey());

      if (null == inThat) {

        inThat = graph.addNode(that);
        seen = false;

      }

      // add inThis edge

      Edge newEdge;
      if (incoming) {
        newEdge = inThis.connect(inThat);
      } else {
        newEdge = inThat.connect(inThis);
      }

      // newEdgeCount is added to whatever count the edge already holds, rather than replacing it.
      newEdge.setCount(newEdge.getCount() + newEdgeCount);

      // naive approach to carrying forward extra edge cell state
      // marks - make the edge state depend just upon edge marks

      RelationUtil.copyFlags(ed, newEdge, true);

      // recurse - this is why it builds the map depth-first

      if (!seen) {
        // Depth drops by one per level. With the default of 10, items up to 10 edges from the root
        // are reached.
        addEdges(inThat, that, incoming, remainingDepth - 1);
      }
    }

  }

  protected boolean isEdgeIncluded(Edge ed) {
    // An edge is kept if the filter accepts it for either kind 1 or kind 2.
    return edgeFilter.accepts(ed, 1) || edgeFilter.accepts(ed, 2);
  }

  public Item getNode() {
    return element;
  }

  public int getSize() {
    return -1;
  }

  public String toString() {
    return element.getPath(false);
  }

  /**
   * Two sources are equal when they hold the same element instance and the same maxDepth;
   * edgeFilter is not compared.
   */
  public boolean equals(Object obj) {
    if (obj == null || (!(obj instanceof HierarchyGraphSource)))
      return false;
    else {
      return element == ((HierarchyGraphSource) obj).element && maxDepth == ((HierarchyGraphSource) obj).maxDepth;
    }
  }

  public void reset() {
    graph = null;
  }

  public Partitioner getPartitioner() {
    return null;
  }

  public String getName() {
    return "Select a class to view its hierarchy";
  }

  public boolean isSingle() {
    return element.isStateful() && edgeFilter.isCollapsible(((ModelNode) element).getElement2());
  }
}
