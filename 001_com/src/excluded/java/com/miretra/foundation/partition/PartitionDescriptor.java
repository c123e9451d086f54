package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;

/**
 * An abstraction used to define a partition in a graph.  
 */
public interface PartitionDescriptor {
  
  /**
   * Supplies the graph whose nodes make up the partition, along with its level and label.
   */
  abstract Graph getChildGraph();
  
  abstract String toString();
  
  abstract HiViewNode getHiNode();
  
  abstract int getLevel();
  
  abstract void reset();
  
  abstract Partitioner getPartitioner();
  
  abstract boolean isGroup();
  
  abstract String getLabel();
}
