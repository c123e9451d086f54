package com.miretra.foundation.tangles;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.LayerUtil;
import com.miretra.foundation.partition.PartitionDescriptor;
import com.miretra.foundation.partition.Partitioner;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a {@link Graphlet} so that it can be used as a partition descriptor, with a label and the
 * number of parent groups its nodes come from.
 */
public class GraphletWrapper implements PartitionDescriptor {

  private final Graphlet graphlet;
  private final HiViewNode origin;
  private final int groupCount;

  private String label;

  private Partitioner partitioner;


  /**
   * Creates a wrapper for a {@link Graphlet}.
   *
   * @param graphlet The graphlet to wrap
   * @param origin   The origin for the graphlet - i.e. a HiViewNode from which the graphlet was generated.
   */
  public GraphletWrapper(Graphlet graphlet, HiViewNode origin) {
    this.graphlet = graphlet;
    this.origin = origin;

    // Collects the distinct parents of the graphlet's nodes. If none are collected, groupCount is
    // -1 rather than 0.
    Set set = new HashSet();
    for (Object item : graphlet.getNodes()) {
      HiViewNode node = LayerUtil.resolveNode(item);
      // Stops at the first node that does not resolve, so only parents found before it are
      // counted.
      if (node == null) break;

      set.add(node.getParent2());
    }

    // Things went a bit screwey, so set the number of groups to be unavailable
    groupCount = set.size() > 0 ? set.size() : -1;
  }

  public Graphlet getGraphlet() {
    return graphlet;
  }

  @Override
  public Graph getChildGraph() {
    return graphlet.getGraph();
  }

  @Override
  public int getLevel() {
    return graphlet.getNodes().size();
  }

  /**
   * Resets the wrapped graphlet.
   */
  @Override
  public void reset() {
    graphlet.clearCache();
  }

  public int getGroupCount() {
    return groupCount;
  }

  @Override
  public HiViewNode getHiNode() {
    // Wrappers built without an origin fail here instead of returning null.
    if (origin == null)
      throw new IllegalStateException("Origin is null");

    return origin;
  }

  @Override
  public Partitioner getPartitioner() {
    return partitioner;
  }

  public void setPartitioner(Partitioner partitioner) {
    this.partitioner = partitioner;
  }

  public String getLabel2() {
    // Without a label set through setLabel, the graphlet's own toString is used.
    return label != null ? label : graphlet.toString();
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Returns the label, see {@link #getLabel2()}.
   */
  @Override
  public String toString() {
    return getLabel2();
  }


  @Override
  public String getLabel() {
    // Fixed text. The label given to setLabel is only returned by getLabel2 and toString.
    return "GraphletWrapper: graph not available";
  }

  @Override
  public boolean isGroup() {
    return true;
  }

}
