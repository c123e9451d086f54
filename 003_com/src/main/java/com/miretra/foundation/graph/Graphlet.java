package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of Node instances sharing the same Graph instance.
 */
public class Graphlet implements Comparable {

  /**
   * Splits this graph into components made of lists of nodes.
   */
  public static Graphlet[] fromComponents(Graph g, boolean collapseAll) {

    List graphlets = new ArrayList();
    // the following is the list of singletons ...
    // there is only one singleton component instance.
    List singletons = new ArrayList();

    // split into components
    List components = Component2.findComponents(g);

    for (Iterator cc = components.iterator(); cc.hasNext();) {
      Component2 component = (Component2) cc.next();
      List nodes = component.getNodes();
      // With collapseAll, every one-node component joins a single shared KIND_SINGLETON_GROUP
      // graphlet instead of getting its own.
      if (collapseAll && nodes.size() == 1) {
        singletons.addAll(nodes);
      } else graphlets.add(new Graphlet(g, nodes, KIND_COMPONENT));
    }
    // The singleton group is added only when it has members, since an empty Graphlet is rejected.
    if (singletons.size() > 0) graphlets.add(new Graphlet(g, singletons, KIND_SINGLETON_GROUP));

    // done

    Graphlet[] ret = new Graphlet[graphlets.size()];
    graphlets.toArray(ret);
    // Sorting by kind then size puts components (kind 1) before the singleton group (kind 2), with
    // smaller components first.
    Arrays.sort(ret);
    return ret;
  }

  /**
   * Splits this graph into its strongly connected components.
   */
  public static Graphlet[] fromFinder(Graph g) {

    StronglyConnectedComponents finder = new StronglyConnectedComponents(g);
    Graphlet[] ret = new Graphlet[finder.componentCount()];
    for (int i = 0; i < finder.componentCount(); i++) {
      ret[i] = new Graphlet(g, finder.getComponent(i), KIND_FINDER);
    }
    Arrays.sort(ret);
    return ret;
  }

  /**
   * Default constructor.
   *
   * @param graph The main graph.
   * @throws IllegalArgumentException if the list of nodes is null or empty
   */
  public Graphlet(Graph graph, List nodeList, int kind) {
    // An empty or null list is refused, so every Graphlet holds at least one node.
    if (nodeList == null || nodeList.size() == 0)
      throw new IllegalArgumentException("Graphlet must contain at least one node");
    this.graph = graph;
    // This is an unmodifiable view of the caller's list, so later changes to that list still show
    // through here.
    this.nodes = Collections.unmodifiableList(nodeList);
    this.kind = kind;
  }

  public String toString() {
    return "Graphlet of " + nodes.size();
  }

  /**
   * Returns the nodes in the graphlet in an unmodifiable list
   */
  public List getNodes() {
    return this.nodes;
  }

  public Graph getGraph() {
    // The subgraph is built once and cached. Call clearCache after the main graph changes to
    // rebuild it.
    if (cachedGraph == null) {
      cachedGraph = GraphAlgorithms.subgraphOf(graph, nodes);
    }
    return cachedGraph;
  }

  public void clearCache() {
    cachedGraph = null;
  }

  /**
   * The main graph
   */
  public final Graph graph;

  /**
   * The list of nodes of the graphlet
   */
  private final List nodes;

  /**
   * What kind of graphlet ?
   */
  private final int kind;

  /**
   * Returns one of KIND_COMPONENT, KIND_SINGLETON_GROUP or KIND_FINDER
   */
  public int getKind() {
    return this.kind;
  }

  private Graph cachedGraph = null;

  /**
   * A graphlet constructed from a component
   */
  public static final int KIND_COMPONENT = 1;

  /**
   * A graphlet constructed from a list of singleton nodes
   */
  public static final int KIND_SINGLETON_GROUP = 2;

  /**
   * A graphlet constructed from a Finder call
   */
  public static final int KIND_FINDER = 3;

  /**
   * Orders by kind, then by node count. Returns 0 when comparing to null or to a non-Graphlet.
   */
  public int compareTo(Object anotherObject) {
    // Kinds compare first. For example, kind 1 with 3 nodes against kind 1 with 5 nodes gives -2.
    // null or a non-Graphlet compares as 0.
    int ret = 0;
    if (anotherObject != null && anotherObject instanceof Graphlet) {
      final Graphlet anotherGlet = (Graphlet) anotherObject;
      ret = this.kind - anotherGlet.kind;
      if (ret == 0) ret = this.nodes.size() - ((Graphlet) anotherObject).nodes.size();
    }
    return ret;
  }
}
