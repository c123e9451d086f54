/*
 * Builds one partitioned tree over an HGGraph. The constructor hangs a root ContainerNode under a
 * new ViewTree, adds one HGEntityNode per node of the graph's model, runs the partitioner on the
 * root, and then marks itself partitioned. From then on, ContainerNode refuses to add subgroups or
 * flush child graphs. The view also acts as the root's Partitioner, so the root gets priority 0,
 * and therefore depth 0, without running any partitioning of its own. Many ViewDefinition
 * operations throw UnsupportedOperationException, and the style comes from the graph's ordering.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemSource;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewFilter;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;

import java.util.List;

/**
 * A class which implements an hierarchical view of an HGGraph. This view follow a partition algorithm (see {@link com.miretra.foundation.partition.Partitioner}).
 * <p>
 * The partitioner is applied to a root container holding one entity node per node of the graph and
 * embeds these entities under the partition entities.
 *  
 * @see com.miretra.foundation.partition.ContainerNode
 */
public final class HGView implements Partitioner, ViewDefinition {

  protected final HGGraph graph;

  protected final ViewTree view;

  protected final Partitioner partitioner;

  protected final ContainerNode root;

  private boolean partitioned = false;

  public HGView(HGGraph graph_, Partitioner partitioner_) {
    graph = graph_;
    partitioner = partitioner_;

    view = new ViewTree(graph.getXbModel(), this);
    root = new ContainerNode(this, this);
    view.root.addChild(root);

    NodeIterator nit = graph.getChildGraph().nodeIterator();
    while (nit.hasNext()) {
      Node node = nit.next();
      HGEntityNode entity = new HGEntityNode(node);
      root.addChild(entity);
    }
    try {
      // A null partitioner leaves all entities directly under the root.
      if (partitioner != null)
        partitioner.partition(root);
    } catch (Exception e) {
      // Failures are logged, not rethrown, so the view is still built and frozen with whatever
      // subgroups existed when the partitioner stopped.
      HeadwayLogger.severe("HGView partition failed: ", e);
    }

    // Set only after partitioning, so that addSubgroup and flushChildGraph still work while the
    // partitioner runs.
    partitioned = true;
  }

  @Override
  public void setSource(ItemSource source) {
  }

  @Override
  public ItemSource getSource() {
    return null;
  }

  public ContainerNode getRoot() {
    return root;
  }

  public HGGraph getGraph() {
    return graph;
  }

  public Partitioner getPartitioner() {
    return partitioner;
  }

  public boolean isPartitioned() {
    return partitioned;
  }

  /**
   * Called from HGGraph.refreshViews; recomputes partition flags through the whole tree, starting
   * at the root.
   */
  final void refresh() {
    root.updateState();
  }

  @Override
  public final boolean isHidden() {
    return false;
  }

  @Override
  public final char getSeparator() {
    // The same character at which HGEntityNode.getShortName cuts names.
    return '?';
  }

  @Override
  public final ViewHost createPanel(HiViewNode context) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final ViewTree build(XSItemNode xbModel, Job job, ItemSource source) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final ViewTree build(XSItemNode xbModel, ViewTree parentViewTree,
      Job job, ItemSource source) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onAdd(ViewTree _ignored_) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Object> getSelection() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onRemove(ViewTree _ignored_) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onUpdate(ViewTree _ignored_) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final ViewFilter getStyle() {
    return this.graph.getOrdering();
  }

  @Override
  public String getTitle() {
    return "As is";
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public boolean partition(ContainerNode container) {
    // The root holds this view only for its priority; the actual partitioning is done by the
    // wrapped partitioner in the constructor.
    throw new UnsupportedOperationException("Thanks but I call this one myself");
  }

}
