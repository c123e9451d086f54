/*
 * Builds small sample graphs of DemoNode values, runs TangleOrdering.computeOrder on one of them,
 * and prints every node followed by its reach set, one indented entry per line.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Prints the reach sets that <code>TangleOrdering</code> computes for
 * small sample graphs.
 */
public class FESDemo {

  public static void main(final String args[]) {
    FESDemo.printGraph(FESDemo.twoTangleGraph(), "Cyclic graph (two tangles)");
  }

  private static void printGraph(TangleOrdering g, String tree) {
    System.out.println();
    System.out.println("==============================");
    System.out.println(tree);
    System.out.println("==============================");
    System.out.println();

    // The node list is copied before computeOrder because sortAcyclic throws unless the graph has
    // no nodes left, so getNodes would have nothing to print afterwards.
    final List nodes = new ArrayList(g.getNodes());

    g.computeOrder();

    for (final Iterator ei = nodes.iterator(); ei.hasNext();) {
      final Node n = (Node)ei.next();
      // The cast holds because every node in these sample graphs is added with a DemoNode item.
      final DemoNode dn = (DemoNode)n.item;
      System.out.println(dn);

      // Members of one tangle print the same set, since mergeTangles gives each of them the first
      // member's reach through setReach.
      for (final Iterator fi = dn.getReach().iterator(); fi.hasNext();) {
        System.out.print("   ");
        System.out.println(fi.next());
      }
    }

  }

  private static TangleOrdering chainGraph() {
    final TangleOrdering g = new TangleOrdering();

    final Node n1 = g.addNode(new DemoNode("A"));
    final Node n2 = g.addNode(new DemoNode("B"));
    final Node n3 = g.addNode(new DemoNode("C"));
    final Node n4 = g.addNode(new DemoNode("D"));
    final Node n5 = g.addNode(new DemoNode("E"));

    n1.getOrCreateEdge(n2);
    n2.getOrCreateEdge(n3);
    n3.getOrCreateEdge(n4);
    n4.getOrCreateEdge(n5);

    return g;
  }

  /**
   * The same chain plus an edge from E back to B, so B, C, D and E form one tangle and A stays
   * outside it.
   */
  private static TangleOrdering chainWithLoopGraph() {
    final TangleOrdering g = new TangleOrdering();

    final Node n1 = g.addNode(new DemoNode("A"));
    final Node n2 = g.addNode(new DemoNode("B"));
    final Node n3 = g.addNode(new DemoNode("C"));
    final Node n4 = g.addNode(new DemoNode("D"));
    final Node n5 = g.addNode(new DemoNode("E"));

    n1.getOrCreateEdge(n2);
    n2.getOrCreateEdge(n3);
    n3.getOrCreateEdge(n4);
    n4.getOrCreateEdge(n5);
    n5.getOrCreateEdge(n2);

    return g;
  }

  /**
   * Two separate tangles, B with C and D with E. A points into the first but belongs to neither.
   */
  private static TangleOrdering twoTangleGraph() {
    final TangleOrdering g = new TangleOrdering();

    final Node n1 = g.addNode(new DemoNode("A"));
    final Node n2 = g.addNode(new DemoNode("B"));
    final Node n3 = g.addNode(new DemoNode("C"));
    final Node n4 = g.addNode(new DemoNode("D"));
    final Node n5 = g.addNode(new DemoNode("E"));

    n1.getOrCreateEdge(n2);
    n2.getOrCreateEdge(n3);
    n3.getOrCreateEdge(n2);
    n4.getOrCreateEdge(n5);
    n5.getOrCreateEdge(n4);

    return g;
  }

  static private class DemoNode implements TangleOrdering.ReachableNode {

    private final Object value;

    /**
     * Not final because setReach replaces it with a shared set when this node's tangle is merged.
     */
    Set                  reach = new HashSet();

    DemoNode(final Object value) {
      this.value = value;
    }

    public Object getKey() {
      return value;
    }

    @Override
    public String toString() {
      return value.toString();
    }

    public Set getReach() {
      return reach;
    }

    public void setReach(final Set reach) {
      this.reach = reach;
    }

  }

}
