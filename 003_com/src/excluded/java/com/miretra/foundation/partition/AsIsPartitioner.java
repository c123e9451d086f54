package com.miretra.foundation.partition;

import com.miretra.foundation.filter.FilteredGraph;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.layout.Layout;
import com.miretra.util.task.CancelSwitch;

/**
 * Partitioner-specific view spec that takes a {@link PartitionGraph},
 * optionally with a delegate {@link Partitioner}, and partitions its nodes
 * in the manner specified by the delegate (or as-is if no delegate is
 * specified). Building further graphs from this view spec is not supported.
 */
public final class AsIsPartitioner implements ViewSpec, Partitioner {

  /**
   * View spec over a PartitionGraph that builds a root holding one EntityNode per graph node and,
   * when a delegate is given, partitions that root once in the constructor.
   */
  protected final PartitionGraph graph;

  protected final FilteredGraph layout;

  protected final Partitioner delegate;

  protected final PartitionNode rootNode;

  /**
   * Whether initial partitioning has been performed.
   */
  private boolean initialized = false;

  public AsIsPartitioner(PartitionGraph graph, Partitioner delegate) {
    this.graph = graph;
    this.delegate = delegate;

    layout = new FilteredGraph(
        graph.getLayout(),                 // backing layout
        this);                             // view spec

    // The root is its own view spec and partitioner, so its partitioner is this class.
    rootNode = new PartitionNode(this, this);
    layout.root.addChild(rootNode);

    // create nodes
    for (NodeIterator i = graph.getGraph().nodeIterator(); i.hasNext(); ) {
      Node node = i.next();
      EntityNode entityNode = new EntityNode(node);
      rootNode.addChild(entityNode);
    }

    // With no delegate the root keeps the flat as-is node list.
    if (delegate != null) {
      delegate.partition(rootNode);
    }

    // Set only after construction, including the delegate's partitioning, finishes without
    // throwing.
    initialized = true;
  }

  public PartitionNode getRootNode() {
    return rootNode;
  }

  public PartitionGraph getGraph() {
    return graph;
  }

  public Partitioner getDelegate() {
    return delegate;
  }

  public boolean isInitialized() {
    return initialized;
  }

  final void reset() {
    rootNode.refresh();
  }


  public final char getSeparator() {
    return '?';
  }

  /**
   * Building further graphs, and the category, description and slice source, are not supported and
   * throw.
   */
  public final FilteredGraph createGraph(FilteredGraph graph, Layout layout, CancelSwitch cancelSwitch) throws Exception {
    throw new UnsupportedOperationException();
  }

  public final String getCategory() {
    throw new UnsupportedOperationException();
  }

  public final String getDescription() {
    throw new UnsupportedOperationException();
  }

  public final Settings getSettings() {
    return graph.getModel();
  }

  public final SliceSource getSliceSource() {
    throw new UnsupportedOperationException();
  }


  public String getName() {
    return "As is";
  }

  public int getPriority() {
    return 0;
  }

  /**
   * Partitioning runs only through the constructor, so calling this throws.
   */
  public boolean partition(PartitionNode parition) {
    throw new UnsupportedOperationException("Thanks but I call this one myself");
  }

}
