/*
 * Adapts a HiNode and an Aggregator to Partition, returning the aggregator's rollup of the root as
 * the graph. Two providers are equal only when they wrap the same root object. The size is
 * reported as -1, the strategy as null, the name as a fixed string, and isDone as true.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;

/**
 * Slice provider for composition tree.
 *
 */
public class SliceGraphProvider implements Partition {

  private final HiNode root;
  private final Aggregator sliceFactory;
  private Graph graph;

  public SliceGraphProvider(HiNode root, Aggregator sliceFactory) {

    this.root = root;
    this.sliceFactory = sliceFactory;

  }

  @Override
  public Graph getGraph() {

    // The aggregator is asked on every call; this method keeps no result between calls.
    return sliceFactory.buildRollup(root);

  }

  @Override
  public HiNode getSource() {

    return root;

  }

  @Override
  public int getSize() {

    return -1;

  }

  @Override
  public String toString() {
    
    return root.getPathName(false);
    
  }
  
  @Override
  public boolean equals(Object obj) {
    
    if(obj==null || !(obj instanceof SliceGraphProvider))
      return false;
    
    // Compares root objects by identity, not by path name.
    return root == ((SliceGraphProvider) obj).root;
    
  }

  @Override
  public void commit() {

    graph = null;

  }

  @Override
  public Partitioner getStrategy() {

    return null;

  }

  @Override
  public String getName() {

    return "SliceGraphProvider: graph not available";

  }

  @Override
  public boolean isDone() {

    return true;

  }

}
