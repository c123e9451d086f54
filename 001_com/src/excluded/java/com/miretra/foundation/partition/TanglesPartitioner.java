/*
 * Singleton partitioner that moves each tangle TangleFinder reports in a container's child graph
 * into its own new subgroup of that container. It returns true when at least one tangle was found
 * and false otherwise.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.tangles.TangleFinder;
import com.miretra.foundation.hiView.HiViewNode;

import java.util.Iterator;
import java.util.List;

public class TanglesPartitioner implements Partitioner {

  private static final TanglesPartitioner INSTANCE = new TanglesPartitioner();

  public static final TanglesPartitioner getInstance() {
    return INSTANCE;
  }

  private TanglesPartitioner() {
  }

  @Override
  public String getTitle() {
    return "Tangles partitioner";
  }

  @Override
  public int getPriority() {
    return 1;
  }

  @Override
  public boolean partition(ContainerNode p) {

    // ensure child graph is fresh
    p.flushChildGraph();

    // retrieve tangles
    Graph cGraph = p.getChildGraph();
    // Built on the graph just flushed, so children moved by earlier steps are reflected.
    TangleFinder tf = new TangleFinder(cGraph);

    if (tf.getTangleCount() > 0) {

      for (int i = 0; i < tf.getTangleCount(); i++) {

        // retrieve group via Tangle Finder
        List N = tf.getTangle(i);

        // 1. create new hiView node to represent new sub-hierarchy
        ContainerNode sub = p.addSubgroup(this);

        // 2. move children from parent to new 'sub' node

        for (Iterator iterator = N.iterator(); iterator.hasNext();) {
          // Each graph node's item is a view node; detaching before adding keeps it under one
          // parent.
          HiViewNode hvn = (HiViewNode) ((Node) iterator.next()).item;
          hvn.detachFromParent();
          sub.addChild(hvn);
        }
      }

      // Flushed after the moves so the child graph shows the new subgroups; with no tangles
      // nothing moves and false is returned.
      p.flushChildGraph();

      return true;
    }
    return false;
  }

}
