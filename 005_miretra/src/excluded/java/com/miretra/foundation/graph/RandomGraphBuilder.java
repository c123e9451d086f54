package com.miretra.foundation.graph;

import com.miretra.util.keys.StringKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Builds a random graph.
 */

public class RandomGraphBuilder {

  /**
   * Creates a graph with the given numbers of nodes and edges, seeded with the
   * current time.
   */
  public Graph2 generate(int numNodes, int numEdges) {
    return generate(numNodes, numEdges, System.currentTimeMillis());
  }

  /**
   * Creates a graph with the given numbers of nodes and edges and seed.
   */
  public Graph2 generate(int numNodes, int numEdges, long seed) {

    Graph2 g = new Graph2();

    List nodes = new ArrayList();

    //add nodes to the graph

    for (int n = 0; n < numNodes; ++n) {
      // Node keys run from 1 to numNodes.
      nodes.add(g.addNode(new StringKey(n + 1)));
    }

    //pick random connected nodes

    Random rand = new Random(seed);

    for (int n = 0; n < numEdges; ++n) {

      Node left = pickNode(nodes, rand);
      GraphEdge e = null;

      // Up to ten random partners are tried; generation can fail here even with free pairs left,
      // and with one node it always fails.
      for (int tries = 0; tries < 10; ++tries) {

        Node other = pickNode(nodes, rand);

        if (left != other && left.findEdgeTo(other) == null) {

          e = left.connect(other);
          e.setWeight(1);
          break;
        }
      }

      if (e == null) throw new RuntimeException("Graph too heavily connected!");
    }

    //add edge weights

    Iterator i = g.getEdges().iterator();

    while (i.hasNext()) {

      GraphEdge e = (GraphEdge) i.next();

      // Weights fall in 1..numNodes: a remainder of 0 becomes numNodes, e.g. 5 when numNodes is 5.
      int w = Math.abs(rand.nextInt() % numNodes);
      if (w == 0) w = numNodes;

      e.setWeight(w);
    }

    return g;
  }

  private Node pickNode(List nodes, Random rand) {

    // The remainder can be negative; flipping its sign keeps it in 0..size-1. An empty list throws
    // ArithmeticException.
    int r = rand.nextInt() % nodes.size();
    if (r < 0) r *= -1;

    return ((Node) nodes.get(r));
  }

}
