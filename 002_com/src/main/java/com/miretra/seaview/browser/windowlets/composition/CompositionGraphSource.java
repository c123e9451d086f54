package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;

/**
 * Graph source for the child graph of a single node. It has no partitioning strategy.
 */
public class CompositionGraphSource implements Partition {


  public CompositionGraphSource(HiNode node) {
    this.node = node;
  }


  /**
   * 
   * @return graph
   */
  @Override
  public Graph getGraph() {
    // Fetched lazily on first use and kept until commit() clears it, so the next call fetches it
    // from the node again.
    if (graph == null) {
      graph = node.getGraphCached(false, false);
    }
    return graph;
  }


  /**
   * @return HiNode
   */
  @Override
  public HiNode getSource() {
    return node;
  }


  /**
   * 
   * @return -1
   */
  @Override
  public int getSize() {
    return -1;
  }


  /**
   * @return node name
   */
  @Override
  public String toString() {
    return node.getPathName(false);
  }


  /**
   * @param other
   * @return true if this and other are equal else false
   */
  @Override
  public boolean equals(Object other) {
    // Two sources are equal only when they wrap the very same HiNode instance, not an equals-equal
    // one.
    if (other == null || !(other instanceof CompositionGraphSource)) {
      return false;
    }

    if (node == ((CompositionGraphSource) other).node) {
      return true;
    }
    return false;
  }


  /**
   * Sets graph = null
   */
  @Override
  public void commit() {
    graph = null;
  }


  /**
   *
   * @return null
   */
  @Override
  public Partitioner getStrategy() {
    return null;
  }


  /**
   * 
   * @return "ChildGraphProvider: graph not available"
   */
  @Override
  public String getName() {
    return "ChildGraphProvider: graph not available";
  }


  /**
   * @return true
   */
  @Override
  public boolean isDone() {
    // Always reports done, since the graph is obtained on demand in getGraph.
    return true;
  }


  // local information
  private final HiNode node;
  private Graph graph;
  

}
