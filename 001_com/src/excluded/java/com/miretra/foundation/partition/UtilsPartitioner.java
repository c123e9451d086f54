package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.d.Layer;
import com.miretra.foundation.graph.d.LayeredGraph;
import com.miretra.foundation.hiView.ChildIterator;

import java.util.Set;

/**
 * Identifies utilities using the build feedback finder.
 * <p>
 * 'sizeLimit' bounds the cut weight of the utilities cluster. Subclasses can tune which nodes are
 * accepted (see StrictUtilsPartitioner).
 */
public class UtilsPartitioner implements Partitioner {

  private int sizeLimit = 30;

  @Override
  public String getTitle() {
    return "UtilsPartitioner";
  }

  @Override
  public int getPriority() {
    return 3;
  }

  public void setSizeLimit(int sizeLimit) {
    this.sizeLimit = sizeLimit;
  }

  protected boolean isExpansionEnabled() {
    // neighbours of accepted nodes are considered for the cluster too
    return true;
  }

  protected boolean acceptsNode(Node currentNode, Set utils, int currentUtilsCutSize) {
    return true;
  }

  @Override
  public boolean partition(ContainerNode p) {
    return partitionRecursive(p, 1);
  }

  private boolean partitionRecursive(ContainerNode p, int level) {
    // ensure child graph is fresh
    p.flushChildGraph();

    // get the graph
    Graph cGraph = p.getChildGraph();

    // check the feedback
    LayeredGraph layers = new LayeredGraph(cGraph, Finders.createFeedbackFinder());

    // find utilities
    ClusterBuilder builder = null;
    Layer layer;
    // Layers are taken from the last to the first. The first one taken seeds the cluster
    // unconditionally.
    for (int i = layers.layerCount() - 1; i >= 0; i--) {
      layer = layers.getLayer(i);
      if (builder == null) {
        builder = new ClusterBuilder(this, layer);
      } else {
        builder.addCluster(layer);
      }
      // The layer that pushes the cut weight past the limit has already been added.
      if (builder.cutWeight > sizeLimit) {
        break;
      }
    }

    // builder is null when there are no layers. A cluster holding every node leaves nothing to
    // split off, so p is left unchanged.
    if (builder != null && builder.members.size() < cGraph.getNodes().size()) {

      // create sub-tree for utilities
      final ContainerNode utilPkg = p.addSubgroup(this);

      // create sub-tree for app
      final ContainerNode mainPkg = p.addSubgroup(this);

      // move nodes into utilities sub-tree
      HierarchyUtils.splitInto(p, builder.members, utilPkg, mainPkg);

      // Only the non-utilities side is split again, peeling off further utilities layers.
      partitionRecursive(mainPkg, level + 1);

      // A main group holding nothing but this partitioner's subgroups adds no information, so it
      // is dissolved.
      if (isSelfContained(mainPkg)) {
        HierarchyUtils.unfold(mainPkg, true);
      }

      return true;
    } else {
      return false;
    }
  }

  private boolean isSelfContained(ContainerNode p) {
    // Every child must be an ElementRef. An empty group counts as self-contained.
    for (ChildIterator it = p.iterateChildren(); it.hasNext();) {
      ContainerNode sub = ((ElementRef) it.next()).findInheritedHierarchy();
      if (sub == null || sub.getPartitioner() != this) {
        return false;
      }
    }
    return true;
  }

}
