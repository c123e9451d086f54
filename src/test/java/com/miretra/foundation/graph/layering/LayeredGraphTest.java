/*
 * Checks the feedback finder and LayeredGraph on a weighted loop a>b>c>a with a tail c>d, and on a
 * fan-out from a. The finder must pick the lightest loop edge and leave its input graph's edges in
 * place. The layered graph must put that edge back and order each layer's nodes by key.
 */
package com.miretra.foundation.graph.layering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.keys.Keyed;
import org.junit.jupiter.api.Test;

/**
 * Layering: a tangle is broken at its cheapest edge and the nodes are ranked into layers.
 */
class LayeredGraphTest {

  private static Node node(Graph g, String name) {
    return g.getOrAddNode(new Keyed() {
      public Object getKey() { return name; }
      public String toString() { return name; }
    });
  }

  private static void edge(Graph g, String from, String to, int weight) {
    node(g, from).getOrCreateEdge(node(g, to)).setWeight(weight);
  }

  /**
   * Joins the original keys of one layer's nodes in order, so a layer holding b then c reads bc.
   */
  private static String layer(LayeredGraph lg, int n) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lg.getLayer(n).size(); i++) {
      sb.append(lg.getLayer(n).getNode(i).getOriginal().getKey());
    }
    return sb.toString();
  }

  @Test
  void cutsTheLightEdgeOfATangleAndLayersTheRest() {
    Graph g = new Graph();
    edge(g, "a", "b", 5);
    edge(g, "b", "c", 5);
    // Weight 1 against 5 and 5 makes c>a the cheapest loop edge to cut. c>d also weighs 1 but lies
    // on no loop, so it is not chosen.
    edge(g, "c", "a", 1);
    edge(g, "c", "d", 1);

    Edge[] feedback = FeedbackFactory.createFeedbackFinder().findFeedbackEdges(g);
    assertEquals(1, feedback.length);
    assertEquals(node(g, "c").findEdge(node(g, "a")), feedback[0]);
    assertEquals(4, g.getEdges().size(), "the finder works on a copy");

    LayeredGraph lg = new LayeredGraph(g, FeedbackFactory.createFeedbackFinder());
    // With c>a cut, a, b, c, d form a chain, giving four layers of one node each.
    assertEquals(4, lg.layerCount());
    assertEquals("abcd", layer(lg, 0) + layer(lg, 1) + layer(lg, 2) + layer(lg, 3));
    assertEquals(4, lg.getEdges().size(), "the feedback edge is put back");
    assertEquals(1.0 / 12, lg.layerMetrics().ratio(), 1e-9);
  }

  @Test
  void sortsTheNodesOfALayerByName() {
    Graph g = new Graph();
    edge(g, "a", "c", 1);
    edge(g, "a", "b", 1);

    LayeredGraph lg = new LayeredGraph(g, FeedbackFactory.createFeedbackFinder());
    assertEquals(2, lg.layerCount());
    assertEquals("a", layer(lg, 0));
    assertEquals("bc", layer(lg, 1));
  }
}
