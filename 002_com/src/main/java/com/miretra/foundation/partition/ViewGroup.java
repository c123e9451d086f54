/*
 * Group node in the view hierarchy that holds entity nodes and nested subgroups. It lazily rolls
 * its children up into an inferred child graph through one shared InferredGraphFactory. Its level,
 * taken from its partitioner, decides its type name and index. aggregateFlags and refreshEdges
 * walk the child graph depth-first, so subgroups are updated before this group's own flags and
 * edges.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.scope.Scope;

public class ViewGroup extends LeafNode implements ViewNode {

  private final HGView view2;
  /** the partitioner this group was created with */
  private final Partitioner partition;
  private final Scope key;
  private final BitState flags;

  /**
   * Built lazily
   */
  private Graph childGraph;

  /**
   * level of the group: 0 is the root, 1 a tangle, anything else a cluster
   */
  int level;

  private String label;

  @Override
  public Object getKey() {
    return key;
  }

  public Partitioner getPartitioner() {
    return partition;
  }

  @Override
  public synchronized Graph getGraph() {
    // Synchronized so that concurrent callers build the rollup only once. The graph stays cached
    // until flushChildGraph clears it, so membership changes made after it is built are not seen
    // until it is flushed.
    if (childGraph == null) {
      childGraph = factory.buildRollup(this);
    }
    return childGraph;
  }

  /**
   * Useful if we actually want to rebuild the child graph.
   */
  public void flushChildGraph() {
    if (view2.isInitialized()) {
      throw new IllegalStateException("Cannot flush the child graph because the HGView is frozen");
    } else {
      childGraph = null;
    }
  }

  public int getLevel() {
    return level;
  }

  public ViewGroup(HGView view2, Partitioner partition) {
    this.view2 = view2;
    this.partition = partition;
    this.level = partition.getLevel();
    key = Scope.getInstance();
    flags = new BitState();
  }


  // ViewNode

  @Override
  public BitState getInfo() {
    return flags;
  }

  @Override
  public ViewGroup getGroup() {
    return this;
  }

  @Override
  public EntityNode getEntity() {
    return null;
  }

// HiNode

  @Override
  public String getLabel(final boolean aFlat) {
    return toString();
  }



  @Override
  public String computeName(boolean plain) {
    return toString();
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    if (label != null) {
      return label;
    } else if (level == 0) {
      return "root";
    } else {
      // For example, an unlabelled level-1 group with 3 direct children prints "Tangle of 3".
      return getTypeName() + " of " + getChildNodes().size();
    }
  }

  @Override
  public final int countChildren() {
    int result = 0;
    NodeIterator it = iterateChildren();
    while (it.hasNext()) {
      HiNode child = it.next();
      // A non-group child adds one plus whatever its own countChildren returns. A subgroup adds
      // only its countChildren, so the groups themselves are never counted.
      if (!(child instanceof ViewGroup)) {
        result++;
      }
      result += child.countChildren();
    }
    return result;
  }

  @Override
  public boolean canHaveChildren() {
    return true;
  }

  @Override
  public int getIndex() {
    // The index is 10 + level, for example 11 for a tangle, which is above the entity index of 1.
    return 10 + level;
  }


  @Override
  public String getTypeName() {

    // Level 2 and higher, and any negative level, all map to Cluster.
    switch (level) {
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

  public ViewGroup addSubgroup(Partitioner n) {

    // Allowed only during partitioning, before HGView marks itself initialized.
    if (view2.isInitialized()) {
      throw new IllegalStateException("Cannot create a new subgroup because the HGView is frozen");
    }

    ViewGroup g = this;
    ViewGroup group = new ViewGroup(g.view2, n);
    g.addChild(group);
    return group;
  }

  void aggregateFlags() {

    // Each subgroup is aggregated before its node's info is merged, because that node's getInfo
    // returns the subgroup's own BitState.
    flags.clear();

    Graph child = getGraph();

    // calculate node attributes
    GraphIterator it = child.nodeIterator();
    while (it.hasNext()) {
      InferredNode node = (InferredNode) it.next();
      ViewGroup subgroup = node.getViewNode().getGroup();
      if (subgroup != null) {
        subgroup.aggregateFlags();
      }
      flags.merge(node.getInfo());
    }

    // Edges are refreshed after the nodes, re-reading the flags of their child TidyEdges.
    EdgeIterator edges = child.edgeIterator();
    while (edges.hasNext()) {
      ViewEdge element = (ViewEdge) edges.next();
      element.refreshFlags();
    }
  }

  void refreshEdges() {

    // recalculate edge weights recursively
    Graph child = getGraph();
    GraphIterator it = child.nodeIterator();
    while (it.hasNext()) {
      InferredNode node = (InferredNode) it.next();
      ViewGroup subgroup = node.getViewNode().getGroup();
      if (subgroup != null) {
        // Nested groups are handled first, so edge weights are recomputed bottom-up before this
        // level's edges.
        subgroup.refreshEdges();
      }
    }

    EdgeIterator edges = child.edgeIterator();
    while (edges.hasNext()) {
      ViewEdge element = (ViewEdge) edges.next();
      element.recomputeWeight();
    }
  }

  private static final Aggregator factory = new InferredGraphFactory();

}
