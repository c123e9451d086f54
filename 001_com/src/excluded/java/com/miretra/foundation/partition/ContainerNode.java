/*
 * Group node in an HGView tree whose children are entity nodes and the nested subgroups created
 * while partitioning. The shared GroupGraphFactory builds its child graph lazily, and the graph
 * stays cached until flushChildGraph. Both flushing and addSubgroup are refused once the owning
 * view reports it is partitioned, so the tree can only change while the partitioner runs.
 * updateState and applyState walk the child graph recursively into nested containers. The first
 * rebuilds flags bottom-up by OR-merging the children's state, and the second recomputes each
 * aggregated edge's flags after the nested containers.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hinode.scope.Scope;
import com.miretra.foundation.hiView.RootLevelNode;

/**
 * A group node of an HGView whose children are the partitioned nodes.
 */
public class ContainerNode extends RootLevelNode implements ElementRef {

  private final HGView owner;

  private final Partitioner partitioner;

  private final Scope view;

  private final PartitionFlags state;

  private Graph childGraph;

  /**
   * Copied from the partitioner's priority, so the root, whose partitioner is the HGView with
   * priority 0, has depth 0, and a ClustersPartitioner subgroup has depth 2. It drives toString,
   * getTypeName and getDisplayOrder.
   */
  int depth;

  private String label;

  public ContainerNode(HGView owner, Partitioner partitioner) {
    this.owner = owner;

    this.partitioner = partitioner;
    this.depth = partitioner.getPriority();

    this.view = Scope.getInstance();

    this.state = new PartitionFlags();
  }

  @Override
  public Object getKey() {
    // Each container gets its own Scope, so keys are unique per container.
    return view;
  }

  public Partitioner getPartitioner() {
    return partitioner;
  }

  @Override
  public synchronized Graph getChildGraph() {
    // The graph reflects the children present when it was built; synchronized so that concurrent
    // first calls build it only once.
    if (childGraph == null)
      childGraph = factory.buildGraph(this);
    return childGraph;
  }

  /**
   * Flushes any cached child graph of this container.
   */
  public void flushChildGraph() {
    if (owner.isPartitioned())
      throw new IllegalStateException("Cannot flush the child graph because the HGView is frozen");

    // Clearing the reference makes getChildGraph rebuild from the current children on its next
    // call.
    childGraph = null;
  }

  public int getDepth() {
    return depth;
  }

  @Override
  public PartitionFlags getState() {
    return state;
  }

  @Override
  public ContainerNode findInheritedHierarchy() {
    return this;
  }

  @Override
  public HGEntityNode asEntity() {
    return null;
  }

  @Override
  public String getFullName(boolean abbreviated) {
    return toString();
  }

  @Override
  public String getDescription(boolean abbreviated) {
    return toString();
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    // Example: with no label, depth 2 and getChildCount() of 3, this yields "Cluster of 3".
    if (label != null)
      return label;
    else if (depth == 0)
      return "root";
    else
      return getTypeName() + " of " + this.getChildCount();
  }

  @Override
  public final int countLeaves() {
    // The sum is the number of non-container children plus whatever countLeaves each child
    // reports, so a nested container adds only its leaves.
    int sum = 0;

    com.miretra.foundation.hiView.NodeIterator nit = iterateChildren();
    while (nit.hasNext()) {
      HiViewNode child = nit.next();
      // nested groups are not counted as leaves themselves
      if (!(child instanceof ContainerNode))
        sum++;
      sum += child.countLeaves();
    }

    return sum;
  }

  @Override
  public boolean isGroup() {
    return true;
  }

  @Override
  public int getDisplayOrder() {
    // Yields 10 for the root and 12 for a depth-2 cluster, above the 1 that HGEntityNode returns.
    return 10 + depth;
  }

  @Override
  public String getTypeName() {
    // Any depth other than 0 or 1, including negative ones such as the -99 of DummyPartitioner,
    // falls through to "Cluster".
    switch (depth) {
    case 0:
      return "root";
    case 1:
      return "Tangle";
    case 2:
      return "Cluster";
    default:
      return "Cluster";
    }
  }

  public ContainerNode addSubgroup(Partitioner partitioner) {
    if (owner.isPartitioned())
      throw new IllegalStateException("Cannot create a new subgroup because the HGView is frozen");

    // The subgroup's depth comes from the given partitioner's priority, not from this container's
    // depth plus one.
    ContainerNode subgroup = new ContainerNode(owner, partitioner);

    addChild(subgroup);

    return subgroup;
  }

  void updateState() {
    // merge only ORs bits in, so the flags are cleared first or stale bits from an earlier refresh
    // would survive.
    state.reset();

    Graph childGraph = getChildGraph();
    NodeIterator nit = childGraph.nodeIterator();
    while (nit.hasNext()) {
      InferredNode vertex = (InferredNode) nit.next();

      // findInheritedHierarchy is null for an HGEntityNode; nested containers are refreshed before
      // this vertex's state is merged.
      ContainerNode subcontainer = vertex.getHGNode().findInheritedHierarchy();
      if (subcontainer != null)
        subcontainer.updateState();

      state.merge(vertex.getState());
    }

    EdgeCursor eit = childGraph.edgeIterator();
    while (eit.hasNext()) {
      RelationSpecs spec = (RelationSpecs) eit.next();

      spec.resetState();
    }
  }

  /**
   * Nested containers are handled first, then this level's edges; unlike updateState, this does
   * not touch the container's own flags.
   */
  void applyState() {
    Graph childGraph = getChildGraph();
    NodeIterator nit = childGraph.nodeIterator();
    while (nit.hasNext()) {
      InferredNode vertex = (InferredNode) nit.next();

      ContainerNode subcontainer = vertex.getHGNode().findInheritedHierarchy();
      if (subcontainer != null)
        subcontainer.applyState();
    }

    EdgeCursor eit = childGraph.edgeIterator();
    while (eit.hasNext()) {
      RelationSpecs spec = (RelationSpecs) eit.next();
      spec.computeDepth();
    }
  }

  /**
   * Builds every child graph as a GroupGraph, so its nodes are InferredNode and its edges
   * RelationSpecs, which the casts in this class rely on.
   */
  private static final EdgeSource factory = new GroupGraphFactory();

}
