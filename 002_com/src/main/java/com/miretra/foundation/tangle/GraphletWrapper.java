/*
 * Adapts a graphlet to the Partition interface, delegating graph, size and cache clearing to it,
 * and holds a settable label and strategy for the code that builds and displays groups.
 */
package com.miretra.foundation.tangle;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a graphlet as a Partition and records how many distinct parents its nodes have.
 */
public class GraphletWrapper implements Partition {

  private final Graphlet graphlet;
  private final HiNode origin;
  private final int originCount;
  private Partitioner info;
  private String label;

  public GraphletWrapper(Graphlet graphlet, HiNode origin) {
    this.graphlet = graphlet;
    this.origin = origin;

    // The loop stops at the first node with no origin, so only the nodes before it are counted.
    // Parents A, A, B give 2. An empty graphlet or an unresolvable first node gives -1.
    Set set = new HashSet();
    for (Object o : graphlet.getNodes()) {
      HiNode originNode = OriginResolver.findOrigin(o);
      if (originNode == null) {
        break;
      }

      set.add(originNode.getParent2());
    }

    // -1 when no parent could be counted
    originCount = set.size() > 0 ? set.size() : -1;
  }


  public Graphlet getGraphlet() {
    return graphlet;
  }

  @Override
  public Graph getGraph() {
    return graphlet.getGraph();
  }

  @Override
  public int getSize() {
    return graphlet.getNodes().size();
  }

  @Override
  public void commit() {
    graphlet.clearCache();
  }

  public int getOriginCount() {
    return originCount;
  }

  @Override
  public HiNode getSource() {
    // Wrappers built with a null origin throw here, not at construction.
    if (origin == null)
      throw new IllegalStateException("Origin is null");
    return origin;
  }

  @Override
  public Partitioner getStrategy() {
    return info;
  }

  public void setInfo(Partitioner info) {
    this.info = info;
  }

  public String getLabel() {
    // Falls back to the graphlet's own text until setLabel is called.
    return label != null ? label : graphlet.toString();
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return getLabel();
  }

  @Override
  public String getName() {
    return "GraphletWrapper: graph not available";
  }

  @Override
  public boolean isDone() {
    return true;
  }

}
