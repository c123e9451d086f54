/*
 * Adapts a HiViewNode to PartitionDescriptor by building the node's child graph lazily and caching
 * it until reset. Two providers are equal only when they wrap the same root object. The descriptor
 * always reports level -1, no partitioner, a fixed label and group status.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.partition.PartitionDescriptor;
import com.miretra.foundation.partition.Partitioner;

/**
 * Child graph provider.
 *
 */
public class ChildGraphProvider implements PartitionDescriptor {

  private final HiViewNode root;
  private Graph graph;

  public ChildGraphProvider(HiViewNode root) {

    this.root = root;

  }

  @Override
  public Graph getChildGraph() {

    if (graph == null) {

      // Built once with both flags false and reused on later calls until reset() clears the cache.
      graph = root.buildGraphNode(false, false);

    }

    return graph;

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
    
    if(obj==null || !(obj instanceof ChildGraphProvider))
      return false;
    
    // Identity comparison, so providers for two distinct node objects never compare equal.
    return root == ((ChildGraphProvider) obj).root;
    
  }

  @Override
  public void reset() {

    graph = null;

  }

  @Override
  public Partitioner getPartitioner() {

    return null;

  }

  @Override
  public String getLabel() {

    return "ChildGraphProvider: graph not available";

  }

  @Override
  public boolean isGroup() {

    return true;

  }

}
