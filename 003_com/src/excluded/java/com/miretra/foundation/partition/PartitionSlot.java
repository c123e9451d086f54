/*
 * Declares what a partition slot exposes, namely its graph, entity, index, partitioner, name and
 * fixed state, along with a reset operation.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;

public interface PartitionSlot {

  public Graph getGraph();

  public String toString();

  public HierarchyNode getEntity();

  public int getIndex();

  public void reset();

  public Partitioner getPartitioner();

  public boolean isFixed();

  public String getName();

}
