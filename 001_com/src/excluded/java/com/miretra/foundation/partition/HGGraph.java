/*
 * Copies a relation graph into a PartitionGraph, so that each node becomes an ElementalNode and
 * each edge a RelationSpec. It optionally flags the feedback edges found there and wraps the copy
 * in an XSItemNode model, whose graph getChildGraph exposes. Views are created lazily for each
 * partitioner and cached in a map, so repeated getView calls with the same partitioner return the
 * same HGView. refreshViews recomputes state in every cached view. applyPartition copies edge
 * flags from an external graph onto the matching model edges, then recomputes the aggregated edge
 * flags in every view.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.merge.GraphMerger;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.util.job.Job;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A graph representation of a model.
 * <p>
 * An HGGraph instance is built on a relationship graph; that is, a graph where the vertices represent user entities and the edges represent relations.
 * The partitions of this graph are defined by its views. See  {@link com.miretra.foundation.partition.HGView}
 */
public class HGGraph extends Graph implements XBBuilder {

  private final XSItemNode xsModel;

  /**
   * Keyed by partitioner; a null key is allowed and yields a view whose root is left
   * unpartitioned.
   */
  private final Map views = new HashMap();

  private ViewFilter ordering;

  public HGGraph(Graph relGraph) {
    this(relGraph, true);
  }

  public HGGraph(Graph relGraph, boolean flagCycles) {
    PartitionGraph elementalGraph = new PartitionGraph();
    GraphMerger.copyInto(relGraph, elementalGraph);
    // The marks are set on the copy, not on relGraph; RelationSpecs.addChild later carries them up
    // to any aggregated edge that contains a marked member.
    if (flagCycles) {
      Edge[] edges = Finders.createFeedbackFinder(
          ).findFeedbackEdges(elementalGraph);
      for (int i = 0; i < edges.length; i++) {
        ((RelationSpec) edges[i]).setFlagged(true);
      }
    }
    try {
      xsModel = new XSItemNode(elementalGraph, this);
    } catch (EmptyBaseException e) {
      // The checked EmptyBaseException is wrapped, so construction fails with an unchecked
      // exception.
      throw new RuntimeException(e);
    }
  }

  public final Graph getChildGraph() {
    return xsModel.model;
  }

  public final XSItemNode getXbModel() {
    return xsModel;
  }

  public final HGView getView(Partitioner partitioner) {
    HGView view = (HGView) views.get(partitioner);
    // If creation fails, the exception is wrapped and nothing is cached, so a later call tries
    // again.
    if (view == null) {
      try {
        view = new HGView(this, partitioner);
        views.put(partitioner, view);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return view;
  }

  public final Iterator viewIterator() {
    // Iterates the live HashMap values, so adding a view through getView during the iteration
    // makes the iterator fail.
    return views.values().iterator();
  }

  public final void setOrdering(ViewFilter ordering) {
    this.ordering = ordering;
  }

  public final ViewFilter getOrdering() {
    return ordering;
  }

  public final void refreshViews() {
    Iterator vit = viewIterator();
    while (vit.hasNext()) {
      HGView view = (HGView) vit.next();
      view.refresh();
    }
  }

  public void applyPartition(Graph elementalGraph) {
    NodeIterator nit = elementalGraph.nodeIterator();
    while (nit.hasNext()) {
      Node from = nit.next();
      ElementalNode source = (ElementalNode) xsModel.model.findNode(from, true);
      EdgeCursor eit = from.iterateEdges(0);
      while (eit.hasNext()) {
        Edge e = eit.next();
        Node to = e.to;
        ElementalNode target = (ElementalNode) xsModel.model.findNode(to, true);
        // Precondition: the source ElementalNode must hold, under the target node as its attribute
        // key, the RelationSpec that connects the two.
        RelationSpec rel = (RelationSpec) source.getAttribute(target);
        rel.setFlags(e.getFlags());
      }
    }
    // Edge flags have changed, so every cached view recomputes its aggregated edges by calling
    // applyState on its root.
    Iterator vit = viewIterator();
    while (vit.hasNext()) {
      HGView view = (HGView) vit.next();
      view.root.applyState();
    }
  }

  /**
   * Always returns false.
   */
  @Override
  public final boolean isReducible() {
    return false;
  }

  /**
   * Always returns false.
   */
  @Override
  public final boolean isPurgeable() {
    return false;
  }

  /**
   * Throws UnsupportedOperationException.
   */
  @Override
  public final XBaseModel process(XBaseModel _ignore_, Job job) {
    throw new UnsupportedOperationException();
  }

  /**
   * Always returns false.
   */
  @Override
  public boolean allowsEmptyModel() {
    return false;
  }

}
