package com.miretra.foundation.graph;

import com.miretra.core.items.IntegerItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Utility for generating random graphs.
 */
public class RandomGraphGenerator {

  /**
   * Generates a weighted graph with the given number of nodes and edges.
   */
  public Graph generateRandom(int nodeCount, int edgeCount) {
    // The seed comes from the clock, so results are not repeatable. Use generateSeeded to get a
    // reproducible graph.
    return generateSeeded(nodeCount, edgeCount, System.currentTimeMillis());
  }

  /**
   * Generates a weighted graph with the given number of nodes and edges, using the given seed.
   */
  public Graph generateSeeded(int nodeCount, int edgeCount, long seed) {
    Graph ret = new Graph();
    List nodes = new ArrayList();
    for (int i = 0; i < nodeCount; i++)
      nodes.add(ret.addNode(new IntegerItem(i + 1)));
    Random r = new Random(seed);
    // generate random edges
    for (int i = 0; i < edgeCount; i++) {
      Node from = pickRandomNode(nodes, r), to = null;
      Edge e = null;
      // Up to 10 random targets are tried per edge. If all of them are the source or already
      // linked, the whole call fails, even if free pairs remain.
      for (int j = 0; j < 10; j++) { // make 10 attempts to add Edge
        to = pickRandomNode(nodes, r);
        if (from != to && from.getEdgeTo(to) == null) {
          e = from.connect(to);
          // This weight of 1 is provisional; the pass below overwrites it.
          e.setWeight(1);
          break;
        }
      }
      if (e == null) throw new RuntimeException("Graph too heavily connected!");
    }
    // weight the Edges
    for (Iterator i = ret.getEdges().iterator(); i.hasNext();) {
      Edge e = (Edge) i.next();
      // The weight falls in 1..nodeCount. For example, with nodeCount 5, a remainder of 0 becomes
      // 5 and 3 stays 3.
      int wt = Math.abs(r.nextInt() % nodeCount);
      if (wt == 0) wt = nodeCount;
      e.setWeight(wt);
    }
    return ret;
  }

  private Node pickRandomNode(List nodes, Random r) {
    // nextInt can be negative and % keeps the sign, so -7 % 5 = -2 is flipped to 2. An empty list
    // makes % throw ArithmeticException.
    int ri = r.nextInt() % nodes.size();
    if (ri < 0) ri *= -1;
    return (Node) nodes.get(ri);
  }

}
