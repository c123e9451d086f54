package com.miretra.foundation.partition;

import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.HiViewHierarchy;
import com.miretra.foundation.hiView.HiViewNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves nodes around to give an impression as if the originating hierarchy had a uniform depth of content.
 * <p>
 * Nodes are bubbled up the hierarchy for a range of levels, and the grouping of the middle level tried is applied.
 */
public class AutoLevelPartitioner implements Partitioner {

  private final HiViewHierarchy hierarchy;

  final HiViewNode root;

  private final int tolerance;
  private int maxLevel = 8;

  public AutoLevelPartitioner(HiViewHierarchy hierarchy, HiViewNode root, int tolerance) {
    this.hierarchy = hierarchy;
    this.root = root;
    this.tolerance = tolerance;
  }

  public void setMaxLevel(int maxLevel) {
    this.maxLevel = maxLevel;
  }

  @Override
  public int getPriority() {
    return 4;
  }

  @Override
  public String getTitle() {
    return "AutoLevel Partitioner";
  }

  @Override
  public Object clone() {
    AutoLevelPartitioner copy = new AutoLevelPartitioner(hierarchy, root, tolerance);
    copy.maxLevel = maxLevel;
    return copy;
  }

  @Override
  public boolean partition(ContainerNode p) {
    List levels = new ArrayList();

    LevelBucket bucket;
    // At most maxLevel + 1 levels are built (9 by default). Building stops at the first level that
    // yields one group or none.
    for (int i = 0; i <= maxLevel; i++) {
      bucket = buildLevel(p, i);
      levels.add(bucket);

      if (bucket.groups.size() <= 1)
        break;
    }

    // The middle level is applied. Example: 5 levels built gives index 2, and a single level gives
    // index 0.
    bucket = (LevelBucket) levels.get(levels.size() / 2);

    bucket.applyToGroups(p);

    return true;
  }

  protected LevelBucket buildLevel(ContainerNode root, int level) {
    LevelBucket bucket = new LevelBucket(this, level);

    // Flushed so that moves made by an earlier level do not leave the graph stale.
    root.flushChildGraph();

    // iterate nodes
    NodeIterator ni = root.getChildGraph().nodeIterator();
    while (ni.hasNext()) {
      // Every child must be an InferredNode whose HG node is an entity.
      InferredNode iNode = (InferredNode) ni.next();

      // get hiView representation
      HiViewNode node = iNode.getHGNode().asEntity().getEntity().getHiViewNode(true);

      // move upwards to == 'level' by the number of links being traversed
      HiViewNode ancestor = ancestorAt(node, level);

      // Nodes that cannot climb at all join no group and stay in place.
      if (ancestor != null && ancestor != node) {
        bucket.addMember(ancestor, iNode);
      }
    }

    return bucket;
  }


  /**
   * Move 'up' the tree while the depth of the parent is within 'tolerance' + 'level'.
   */
  private HiViewNode ancestorAt(HiViewNode node, int level) {
    // Example: with tolerance 2 and level 1, the climb goes on while the parent's depth is at most
    // 3.
    HiViewNode retNode = node;
    if (node != null && node.getParent2() != null &&
      hierarchy.getDepth(node.getParent2()) <= tolerance + level) {
      retNode = ancestorAt(node.getParent2(), level);
    }
    return retNode;
  }

}
