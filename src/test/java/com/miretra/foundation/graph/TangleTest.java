/*
 * Builds small keyed graphs from x>y strings and checks StronglyConnectedComponents and Cycle on
 * two graphs: one with a three-node loop plus a tail, and one that is acyclic.
 */
package com.miretra.foundation.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.graph.a.Cycle;
import com.miretra.util.keys.Keyed;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Tangles: the cycles and strongly connected components of a dependency graph.
 */
class TangleTest {

  private static Node node(Graph g, String name) {
    return g.getOrAddNode((Keyed) () -> name);
  }

  private static Graph graph(String... edges) {
    Graph g = new Graph();
    for (String e : edges) {
      // The spec is split into a one-character source, a separator, and the rest as target, so a>b
      // links a to b. The test relies on getOrAddNode giving back the node already made for a
      // repeated name.
      node(g, e.substring(0, 1)).getOrCreateEdge(node(g, e.substring(2)));
    }
    return g;
  }

  @Test
  void findsTheTangleAndNotTheNodesOutsideIt() {
    Graph g = graph("a>b", "b>c", "c>a", "c>d", "d>e");
    StronglyConnectedComponents scc = new StronglyConnectedComponents(g);
    // Only the loop a, b, c counts; c>d and d>e lie outside it, so the single nodes d and e are
    // not reported as components.
    assertEquals(1, scc.componentCount());
    Set keys = new HashSet();
    for (Object n : scc.getComponent(0)) {
      keys.add(((Node) n).getKey());
    }
    assertEquals(Set.of("a", "b", "c"), keys);
    assertTrue(Cycle.hasCycle(g));
    List cycles = Cycle.findAll(g);
    assertEquals(1, cycles.size());
  }

  @Test
  void anAcyclicGraphHasNoTangle() {
    Graph g = graph("a>b", "b>c", "a>c");
    // a>b, b>c, a>c reaches c by two paths but never returns, so there are zero components.
    assertEquals(0, new StronglyConnectedComponents(g).componentCount());
    assertFalse(Cycle.hasCycle(g));
  }
}
