/*
 * Builds an entity graph with two two-node loops joined one way through c. It checks that the view
 * from ComponentPartitioner puts each loop in a group of its own and leaves c at the root. labels
 * turns the root into sorted strings so a single equality check covers the whole shape.
 */
package com.miretra.foundation.partition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.util.keys.Keyed;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Partitioning a view: each tangle of the entity graph becomes a group of its own.
 */
class ComponentPartitionerTest {

  private static Node node(Graph g, String name) {
    return g.getOrAddNode(new Keyed() {
      public Object getKey() {
        return name;
      }

      public String toString() {
        return name;
      }
    });
  }

  private static List labels(HiNode group) {
    List result = new ArrayList();
    for (NodeIterator it = group.iterateChildren(); it.hasNext();) {
      HiNode child = it.next();
      // A group prints its own label followed by its sorted child labels, so the loop of a and b
      // reads Tangle of 2[a, b]; a plain node gives only its label.
      result.add(child instanceof ViewGroup ? child + labels(child).toString() : child.getLabel(false));
    }
    Collections.sort(result);
    return result;
  }

  @Test
  void groupsEachTangleAndLeavesTheOtherNodesAtTheRoot() {
    Graph g = new Graph();
    // a and b form one loop and d and e another. b>c and c>d link them in one direction only, so c
    // joins neither group.
    for (String e : new String[] {"a>b", "b>a", "b>c", "c>d", "d>e", "e>d"}) {
      node(g, e.substring(0, 1)).getOrCreateEdge(node(g, e.substring(2)));
    }
    HGView view = new ViewGraph(g).viewFor(ComponentPartitioner.getInstance());
    assertEquals(List.of("Tangle of 2[a, b]", "Tangle of 2[d, e]", "c"), labels(view.getRootGroup()));
    assertEquals(5, view.getRootGroup().countChildren());
  }
}
