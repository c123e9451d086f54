/*
 * Partitions a container by extracting tangles and, when useUtils is set, splitting off utility
 * groups, re-splitting large ones strictly and layering utility groups where layering yields
 * several layers. Subclasses change the plan by overriding partitionGroup, while partition always
 * flushes the child graph afterwards. Every step runs through applyPartitioner, which can skip the
 * tangle partitioner, skips small unforced containers, and unfolds any new group left with a
 * single child.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Extracts tangles with {@link TanglesPartitioner} and, if enabled, applies {@link UtilsPartitioner};
 * the resulting utility groups are layered with {@link ClustersPartitioner} where possible.
 *
 */
public class SmartPartitionerBase implements Partitioner {

  protected final Partitioner tanglesPartitioner = TanglesPartitioner.getInstance();
  protected final Partitioner layeringPartitioner = ClustersPartitioner.getInstance();
  protected final Partitioner utilsPartitioner = new UtilsPartitioner();
  protected final Partitioner strictUtilsPartitioner = new StrictUtilsPartitioner();

  protected final int minSize;
  protected final int maxSize;
  protected final boolean useUtils;
  protected final boolean allowTangles;

  public SmartPartitionerBase() {
    // Defaults: minSize 30 and maxSize 100 edges, utilities and tangles both enabled.
    this(30, 100, true, true);
  }

  public SmartPartitionerBase(boolean useUtils) {
    this(30, 100, useUtils, true);
  }

  public SmartPartitionerBase(boolean useUtils, boolean allowTangles) {
    this(30, 100, useUtils, allowTangles);
  }

  public SmartPartitionerBase(int minSize, int maxSize, boolean useUtils, boolean allowTangles) {
    this.minSize = minSize;
    this.maxSize = maxSize;
    this.useUtils = useUtils;
    this.allowTangles = allowTangles;

    ((UtilsPartitioner) utilsPartitioner).setSizeLimit(minSize);
    ((UtilsPartitioner) strictUtilsPartitioner).setSizeLimit(minSize);
  }

  @Override
  public String getTitle() {
    return "Smart paritioner";
  }

  @Override
  public int getPriority() {
    return 3;
  }

  @Override
  public final boolean partition(ContainerNode p) {
    partitionGroup(p);
    p.flushChildGraph();
    return true;
  }

  protected void partitionGroup(ContainerNode p) {
    // Forced, so tangles are sought regardless of edge count.
    applyPartitioner(p, tanglesPartitioner, true);
    if (useUtils) {
      partitionByUtils(p);
    }
  }

  private void partitionByUtils(ContainerNode p) {
    ContainerNode[] groups = applyPartitioner(p, utilsPartitioner, false);
    for (int i = 0; i < groups.length; i++) {
      // A utility group with more than maxSize edges is re-split strictly; if that added groups,
      // the outer group is unfolded so those groups sit directly in p.
      if (groups[i].getChildGraph().getEdges().size() > maxSize) {
        if (applyPartitioner(groups[i], strictUtilsPartitioner, false).length > 0)
          HierarchyUtils.unfold(groups[i], true);
      }
    }

    // If the node came from utilities partitioning, see if it can be layered...
    for (Iterator it = new ArrayList(p.getChildSnapshot()).iterator(); it.hasNext();) {
      // Only a nested hierarchy built by a UtilsPartitioner is tried for layering.
      ElementRef node = (ElementRef) it.next();
      ContainerNode hgn = node.findInheritedHierarchy();

      if (hgn != null && hgn.getPartitioner() instanceof UtilsPartitioner) {
        partitionByLayers(hgn);
      }
    }
  }

  private void partitionByLayers(ContainerNode p) {

    // A group with no internal edges is dissolved into its parent.
    if (p.getChildGraph().getEdges().size() == 0) {
      HierarchyUtils.unfold(p, true);
    } else {
      ContainerNode[] groups = applyPartitioner(p, layeringPartitioner, true);
      // Layering replaces the group only when it yields two or more layers, which then sit in the
      // parent with depth 3.
      if (groups.length > 1) {
        HierarchyUtils.unfold(p, true);

        for (int i = 0; i < groups.length; i++) {
          groups[i].depth = 3;
        }
      }
    }
  }

  /**
   * See what the given partitioner does with the given node; returns the groups it added.
   * New groups with a single child are unfolded again.
   */
  protected final ContainerNode[] applyPartitioner(ContainerNode p, Partitioner partitioner, boolean force) {
    // With tangles disabled, a tangle request returns no groups without running the partitioner.
    if (!allowTangles && partitioner == tanglesPartitioner) {
      return new ContainerNode[0];
    }

    Graph graph = p.getChildGraph();
    // Unless forced, a container with minSize edges or fewer is left untouched.
    if (!force && graph.getEdges().size() <= minSize) {
      return new ContainerNode[0];
    }

    Set before = new HashSet(p.getChildSnapshot());

    partitioner.partition(p);

    Set after = new HashSet(p.getChildSnapshot());
    // New groups are children present after partitioning but not before.
    after.removeAll(before);

    List newGroups = new ArrayList(after);
    for (Iterator it = newGroups.iterator(); it.hasNext();) {
      Object node = it.next();
      if (!(node instanceof ContainerNode)) {
        it.remove();
      } else {
        ContainerNode group = (ContainerNode) node;
        // A new group with exactly one child is unfolded and dropped, so that child returns to p
        // and is not reported as a group.
        if (group.getChildSnapshot().size() == 1) {
          HierarchyUtils.unfold(group, true);
          it.remove();
        }
      }
    }

    ContainerNode[] groups = new ContainerNode[newGroups.size()];
    newGroups.toArray(groups);

    return groups;
  }

}
