/*
 * Partitions a container in stages: it first tries layering, then, inside each resulting layer (or
 * the whole container if layering made no groups), extracts tangles, splits off utility groups,
 * splits large ones again more strictly and tries to layer utility groups. Finally the first-stage
 * layers are unfolded so their content returns to the container. Every stage runs through
 * applyPartitioner, which finds the groups a partitioner added by comparing the container's
 * children before and after. minSize and maxSize are compared against edge counts of child graphs.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Partitions by layers with {@link ClustersPartitioner}, extracts tangles with {@link TanglesPartitioner} and
 * applies {@link UtilsPartitioner} within each layer, then unfolds the layers again.
 *
 */
public class SmartPartitioner implements Partitioner {

  private final Partitioner tanglesPartitioner = TanglesPartitioner.getInstance();
  private final Partitioner layeringPartitioner = ClustersPartitioner.getInstance();
  private final Partitioner utilsPartitioner = new UtilsPartitioner();
  private final Partitioner strictUtilsPartitioner = new StrictUtilsPartitioner();

  private final int minSize;
  private final int maxSize;

  public SmartPartitioner() {
    this(30, 100);
  }

  public SmartPartitioner(int minSize, int maxSize) {
    // minSize is also given to both utils partitioners as their size limit, the cut weight at
    // which their cluster building stops.
    this.minSize = minSize;
    this.maxSize = maxSize;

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
  public boolean partition(ContainerNode p) {

    // Partition what can be partitioned strongly by layers...
    ContainerNode[] groups = applyPartitioner(p, layeringPartitioner, true);
    // With no layers, tangles and utilities are applied to the container itself.
    if (groups.length == 0) {
      partitionByTangles(p);
    } else {
      // Look for tangles in the resulting layers...
      for (int i = 0; i < groups.length; i++) {
        partitionByTangles(groups[i]);
      }

      // undo layering
      for (int i = 0; i < groups.length; i++) {
        // Unfolding with removal moves each layer's children, including groups made inside it,
        // back into p and drops the layer node.
        HierarchyUtils.unfold(groups[i], true);
      }
    }
    // Flushed so p's child graph reflects the final set of children.
    p.flushChildGraph();
    return true;
  }

  private void partitionByTangles(ContainerNode p) {

    applyPartitioner(p, tanglesPartitioner, true);
    partitionByUtils(p);
  }

  private void partitionByUtils(ContainerNode p) {
    ContainerNode[] groups = applyPartitioner(p, utilsPartitioner, false);

    for (int i = 0; i < groups.length; i++) {
      // A utility group with more than maxSize edges, e.g. 120 with the default 100, is re-split
      // strictly; if that added groups, the outer group is unfolded so they sit directly in p.
      if (groups[i].getChildGraph().getEdges().size() > maxSize) {
        if (applyPartitioner(groups[i], strictUtilsPartitioner, false).length > 0)
          HierarchyUtils.unfold(groups[i], true);
      }
    }

    // If the node came from utilities partitioning, see if it can be layered...
    for (Iterator it = new ArrayList(p.getChildSnapshot()).iterator(); it.hasNext();) {
      // Each child is handled as an ElementRef; only a nested hierarchy built by a
      // UtilsPartitioner is tried for layering.
      ElementRef node = (ElementRef) it.next();
      ContainerNode hgn = node.findInheritedHierarchy();

      if (hgn != null && hgn.getPartitioner() instanceof UtilsPartitioner) {
        partitionByLayers(hgn);
      }
    }
  }

  private void partitionByLayers(ContainerNode p) {

    // A group with no internal edges has nothing to layer and is dissolved into its parent.
    if (p.getChildGraph().getEdges().size() == 0) {
      HierarchyUtils.unfold(p, true);
    } else {
      ContainerNode[] groups = applyPartitioner(p, layeringPartitioner, true);
      // Layering replaces the group only when it yields two or more layers, which then sit
      // directly in the parent with depth 3; with one layer both levels stay.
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
   */
  private ContainerNode[] applyPartitioner(ContainerNode p, Partitioner partitioner, boolean force) {

    Graph graph = p.getChildGraph();
    // Unless forced, a container with minSize edges or fewer, e.g. 30 with the default, is left
    // untouched and no groups are reported.
    if (!force && graph.getEdges().size() <= minSize)
      return new ContainerNode[0];
    Set before = new HashSet(p.getChildSnapshot());

    partitioner.partition(p);

    // New groups are the children present after partitioning but not before; non-container
    // children are dropped from the result.
    Set newGroupsSet = new HashSet(p.getChildSnapshot());
    newGroupsSet.removeAll(before);
    List newGroups = new ArrayList(newGroupsSet);

    for (Iterator it = newGroups.iterator(); it.hasNext();) {
      if (!(it.next() instanceof ContainerNode))
        it.remove();
    }

    ContainerNode[] groups = new ContainerNode[newGroups.size()];
    newGroups.toArray(groups);

    return groups;
  }

}
