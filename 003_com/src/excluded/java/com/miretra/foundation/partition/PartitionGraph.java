/*
 * Copies a graph into HGEntity nodes and PartitionEdgeImpl edges, marks feedback edges, and wraps
 * the result in a Layout. It also caches one AsIsPartitioner per partitioner, so later resets and
 * change events reach every partition built from this graph.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphAlgorithms;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.layout.Layout;
import com.miretra.foundation.layout.LayoutException;
import com.miretra.foundation.layout.LayoutProvider;
import com.miretra.util.key.KeyHolder;
import com.miretra.util.task.CancelSwitch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PartitionGraph extends Graph implements LayoutProvider {

  private final Layout innerLayout;

  private final Map partitions = new HashMap();

  private Settings model;

  public PartitionGraph(Graph originalGraph) {
    PartitionGraphBuilder builder = new PartitionGraphBuilder();
    // The builder's overridden factories decide the node and edge classes the copy produces.
    GraphAlgorithms.copyInducedEdges(originalGraph, builder);

    // mark edges that should be reversed
    Edge[] feedbackEdges = FesFactory.createSccDriven().findFeedbackEdges(builder);
    // Every edge comes from the builder, so the cast to PartitionEdgeImpl holds.
    for (int i = 0; i < feedbackEdges.length; i++) {
      PartitionEdgeImpl edge = (PartitionEdgeImpl) feedbackEdges[i];
      edge.setMarked(true);
    }

    try {
      // LayoutException is wrapped unchecked so the constructor declares no checked exception.
      innerLayout = new Layout(builder, this);
    } catch (LayoutException e) {
      throw new RuntimeException(e);
    }
  }

  public final Graph getGraph() {
    return innerLayout.graph;
  }

  public final Layout getLayout() {
    return innerLayout;
  }

  /**
   * The cache is keyed by the partitioner's equals and hashCode. A null partitioner is accepted
   * because HashMap allows a null key, and it gives the as-is partition with no delegate.
   */
  public final AsIsPartitioner getPartition(Partitioner partitioner) {
    AsIsPartitioner p = (AsIsPartitioner) partitions.get(partitioner);
    if (p == null) {
      try {
        p = new AsIsPartitioner(this, partitioner);
        partitions.put(partitioner, p);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    return p;
  }

  public final Iterator iteratePartitions() {
    return partitions.values().iterator();
  }

  public final void setModel(Settings model) {
    this.model = model;
  }

  public final Settings getModel() {
    return model;
  }


  public final void refreshAll() {
    // Each cached partition refreshes its root node.
    for (Iterator i = iteratePartitions(); i.hasNext(); ) {
      AsIsPartitioner p = (AsIsPartitioner) i.next();
      p.reset();
    }
  }


  public void applyEdgeWeights(Graph weightedGraph) throws Exception {
    NodeIterator ni = weightedGraph.nodeIterator();
    while (ni.hasNext()) {
      Node node = ni.next();
      // Each node of the weighted graph is matched to its entity here, and edges are matched the
      // same way below.
      HGEntity fromEntity = (HGEntity) innerLayout.graph.findNode(node, true);
      EdgeIterator ei = node.edgeIterator(0);
      while (ei.hasNext()) {
        Edge edge = ei.next();
        HGEntity toEntity = (HGEntity) innerLayout.graph.findNode(edge.to, true);
        // The flags of the weighted edge are copied onto the partition edge between the matching
        // entities.
        PartitionEdgeImpl peFwd = (PartitionEdgeImpl) fromEntity.getEdgeTo(toEntity);
        peFwd.setFlags(edge.getFlags());
      }
    }

    // fire change on each partitioner's root node
    Iterator pi = iteratePartitions();
    // The change fires only after all flags are copied, so listeners see the complete update once
    // per partition.
    while (pi.hasNext()) {
      AsIsPartitioner apartitioner = (AsIsPartitioner) pi.next();
      apartitioner.rootNode.fireChanged();
    }
  }


  public final boolean isEditable() {
    return false;
  }

  public final boolean isReloadable() {
    return false;
  }

  public final Layout createLayout(CancelSwitch cancelSwitch) throws Exception {
    throw new UnsupportedOperationException();
  }


  /**
   * Graph subclass whose factories make node and edge types that the rest of the package casts to.
   */
  private static class PartitionGraphBuilder
      extends Graph {
    @Override
    protected Node createNode(KeyHolder key) {
      return new HGEntity(this, key);
    }

    @Override
    protected Edge createEdge(Node n1, Node n2) {
      return new PartitionEdgeImpl(n1, n2);
    }
  }

}
