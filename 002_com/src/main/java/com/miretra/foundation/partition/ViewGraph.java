package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.util.GraphUtil;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.util.job.Job;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds a private copy of a source graph wrapped in an XBaseModel. Views are built from the
 * wrapper's graph, not from this object's own nodes.
 */
public class ViewGraph extends Graph implements XBBuilder {

  // the model built over the copied graph
  private final XBaseModel wrapper;

  // cache of views keyed by partitioner
  private final Map viewsByPartition = new HashMap();

  public Graph getGraph() {
    return wrapper.graph;
  }

  public XBaseModel getWrapper() {
    return wrapper;
  }

  /**
   * Returns the view for a partitioner, building it on the first request. Later calls with an
   * equal key return the cached instance, and any failure during construction is rethrown
   * unchecked.
   */
  public HGView viewFor(Partitioner partitioner) {
    HGView hgs = (HGView) viewsByPartition.get(partitioner);
    if (hgs == null) {
      // views are created lazily and cached
      try {
        hgs = new HGView(this, partitioner);
        viewsByPartition.put(partitioner, hgs);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return hgs;
  }

  public Iterator viewIterator() {
    return viewsByPartition.values().iterator();
  }

  // context filter shared by all views of this graph
  private NodeFilter2 context;

  @Override
  public final boolean isPurgeable() {
    return false;
  }

  @Override
  public final boolean isReducible() {
    return false;
  }

  @Override
  public boolean allowsEmptyModel() {
    return false;
  }

  public ViewGraph(Graph g) {
    this(g, true);
  }

  public ViewGraph(Graph sourceGraph, boolean markFeedback) {

    // The copy must be a ViewBaseGraph, so its nodes are PartitionNode and its edges TidyEdge; the
    // casts below and in populateFrom rely on this.
    ViewBaseGraph graph = new ViewBaseGraph();
    GraphUtil.copyGraph(sourceGraph, graph);

    // optionally mark any feedback edges in the copied graph as flagged
    if (markFeedback) {
      Edge[] fb = FeedbackFactory.createFeedbackFinder().findFeedbackEdges(graph);
      for (int i = 0; i < fb.length; i++) {
        // This cast holds only because the copy's edges come from ViewBaseGraph.createEdge.
        TidyEdge element = (TidyEdge) fb[ i];
        element.setFlagged(true);
      }

    }

    try {
      // EmptyBaseException (thrown sneakily by XBaseModel) is rethrown unchecked, so construction
      // fails rather than leaving the final wrapper unset.
      wrapper = new XBaseModel(graph, this);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

// XBBuilder

  /** not supported */
  @Override
  public XBaseModel process(XBaseModel src, Job monitor) {
    throw new UnsupportedOperationException();
  }

  // set a context for the entire view hierarchy

  public final void setContext(NodeFilter2 context) {
    this.context = context;
  }

  public final NodeFilter2 getContext() {
    return context;
  }

  /**
   * Re-aggregates flags in every cached view. Views not yet requested through viewFor are not
   * touched.
   */
  public final void refreshViews() {
    for (Iterator it = viewIterator(); it.hasNext();) {
      HGView view = (HGView) it.next();
      view.updateGroups();
    }
  }

  public void populateFrom(Graph original) {
    // add edges
    for (GraphIterator it = original.nodeIterator(); it.hasNext();) {
      Node node = it.next();
      // Each source edge's weight is added to the TidyEdge between the matching PartitionNodes of
      // the wrapped graph.
      PartitionNode source = (PartitionNode) wrapper.graph.findNode(node, true);
      for (EdgeIterator edges = node.iterateEdges(0); edges.hasNext();) {
        Edge edge = edges.next();
        PartitionNode target = (PartitionNode) wrapper.graph.findNode(edge.to, true);
        // add edge
        ((TidyEdge) source.getOrCreateEdge(target)).addWeight(edge.getWeight());
      }
    }

    // Cached views recompute their edge weights so they include the details just added.
    for (Iterator it = viewIterator(); it.hasNext();) {
      HGView view = (HGView) it.next();
      view.rootGroup.refreshEdges();
    }
  }
}
