/*
 * Peels a two-node graph with one edge from a to b and records which side each node comes off on
 * through overridden fireLeft and fireRight.
 */
package com.miretra.foundation.graph.peel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.keys.Keyed;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Peeling a graph: sources come off on the left, sinks on the right.
 */
class PeelerTest {

  @Test
  void aSourceIsPeeledLeftAndASinkRight() {
    Graph g = new Graph();
    Node a = g.getOrAddNode((Keyed) () -> "a");
    a.getOrCreateEdge(g.getOrAddNode((Keyed) () -> "b"));
    List<Object> left = new ArrayList<>();
    List<Object> right = new ArrayList<>();
    // Node a has no incoming edge and b no outgoing one, so a lands in left and b in right.
    new Peeler() {
      protected void fireLeft(Node n) { left.add(n.getKey()); }
      protected void fireRight(Node n) { right.add(n.getKey()); }
    }.peel(g);
    assertEquals(List.of("a"), left);
    assertEquals(List.of("b"), right);
  }
}
