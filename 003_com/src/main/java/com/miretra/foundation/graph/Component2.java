package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A component in a graph. A component is a maximal set of nodes connected by edges <i>without regard to their
 * direction</i>.
 */
public class Component2 implements Comparable {
  /**
   * Finds the components in a graph. This clears all of the nodes in the graph and leaves them as "visited".
   */
  public static List findComponents(Graph graph) {

    // Stale visited flags would hide nodes, so they are cleared first.
    graph.clearMarks();

    List ret = new ArrayList();
    for (NodeIterator ni = graph.nodeIterator(); ni.hasNext();) {
      Node node = ni.next();
      if (!node.marked) {
        // found a new component. collect remaining nodes!
        Component2 comp = new Component2();
        collect(comp, node);
        ret.add(comp);
      }
    }
    // Components are ordered by ascending node count.
    Collections.sort(ret);
    return ret;
  }

  /**
   * Adds a Node to the component and collects from it recursively.
   *
   * @param comp This component
   * @param node The Node to add to this component
   */
  private static void collect(Component2 comp, Node node) {
    // The node is marked before its neighbours are visited, so cycles do not recurse forever.
    // Recursion depth can reach the component's node count.
    comp.nodes.add(node);
    node.marked = true;
    // Walking both outgoing and incoming edges makes edge direction irrelevant.
    for (byte side = 0; side < 2; side++) {
      for (EdgeIterator ei = node.iterateEdges(side); ei.hasNext();) {
        Node kid = ei.next().getOtherNode(side);
        if (!kid.marked) collect(comp, kid);
      }
    }
  }


  /**
   * The Nodes in this component.
   */
  private final List nodes = new ArrayList();

  /**
   * Default constructor.
   */
  private Component2() {
    // do nothing
  }

  /**
   * @return the Node instances in this component, unmodifiable.
   */
  public List getNodes() {
    return Collections.unmodifiableList(nodes);
  }

  /**
   * If the component consists of a single Node, returns the Node. Otherwise returns null.
   */
  public Node getSingleNode() {
    return nodes.size() == 1 ? (Node) nodes.get(0) : null;
  }

  /**
   * Returns node with minimum degree in the given direction.
   *
   * @param dir 1 for in-degree, 0 for out-degree
   */
  public Node getMinDegreeNode(byte dir) {
    Node ret = null;
    for (Iterator i = nodes.iterator(); i.hasNext();) {
      final Node node = (Node) i.next();
      // Strict > keeps the earliest node among those with equal lowest degree.
      if (ret == null || ret.countEdges(dir, false) > node.countEdges(dir, false)) {
        ret = node;
      }
    }
    return ret;
  }

  public int compareTo(Object o) {
    // A null or a foreign object compares as -1, so this component orders before it.
    return o != null && o instanceof Component2 ? nodes.size() - ((Component2) o).nodes.size() : -1;
  }


}
