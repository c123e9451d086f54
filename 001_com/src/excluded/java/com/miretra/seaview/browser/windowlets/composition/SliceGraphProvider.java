package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.partition.PartitionDescriptor;
import com.miretra.foundation.partition.Partitioner;

/**
 * Slice provider for composition tree.
 *
 */
public class SliceGraphProvider implements PartitionDescriptor {

  private final HiViewNode root;
  private final EdgeSource sliceFactory;
  private Graph graph;

  public SliceGraphProvider(HiViewNode root, EdgeSource sliceFactory) {

    this.root = root;
    this.sliceFactory = sliceFactory;

  }

  @Override
  public Graph getChildGraph() {

    // Delegates to the edge source on every call. Unlike ChildGraphProvider, it keeps no graph
    // between calls.
    return sliceFactory.buildGraph(root);

  }

  @Override
  public HiViewNode getHiNode() {

    return root;

  }

  @Override
  public int getLevel() {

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
    
    // Compares by identity of the root node. Two providers are equal only if they wrap the same
    // HiViewNode instance, whatever their edge sources.
    return root == ((SliceGraphProvider) obj).root;
    
  }

  @Override
  public void reset() {

    graph = null;

  }

  @Override
  public Partitioner getPartitioner() {

    // No partitioner is available, so callers always get null.
    return null;

  }

  @Override
  public String getLabel() {

    return "SliceGraphProvider: graph not available";

  }

  @Override
  public boolean isGroup() {

    return true;

  }

}
