/*
 * Splits a container's children into one new subgroup for each Component that
 * Component.findComponents returns for the container's child graph. All callers share one
 * instance, because the constructor is private. partition first drops the cached child graph so
 * that components come from the current children. It then moves each component's nodes into a
 * fresh subgroup. It returns false and changes nothing when there are fewer than two components.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.components.Component;
import com.miretra.foundation.hiView.HiViewNode;

import java.util.Iterator;
import java.util.List;

/**
 * Splits a container into one subgroup per cluster of its child graph.
 */
public class ClustersPartitioner implements Partitioner {

  private static final ClustersPartitioner instance = new ClustersPartitioner();

  public static final ClustersPartitioner getInstance() {
    return instance;
  }

  private ClustersPartitioner() {
  }

  @Override
  public String getTitle() {
    return "Clusters partitioner";
  }

  @Override
  public int getPriority() {
    return 2;
  }

  @Override
  public boolean partition(ContainerNode container) {
    container.flushChildGraph();

    List components = Component.findComponents(container
        .getChildGraph());

    if (components.size() > 1) {

      for (Iterator cit = components.iterator(); cit.hasNext();) {
        Component component = (Component) cit
            .next();

        ContainerNode child = container.addSubgroup(this);
        for (Iterator it = component.getNodes().iterator(); it.hasNext();) {
          Node node = (Node) it.next();
          HiViewNode hiNode = (HiViewNode) node.item;
          hiNode.detachFromParent();
          child.addChild(hiNode);
        }
      }

      // The container's children have just moved into subgroups, so the cached child graph is
      // dropped again and is rebuilt on the next getChildGraph call.
      container.flushChildGraph();

      return true;
    } else {
      return false;
    }
  }
}
