package com.miretra.foundation.graph;

/**
 * A node in a derived graph that stands for a node of a base graph.
 * Its root is the root of the inner node.
 */

public class ProxyNode extends Node implements Nestable {

  protected final Node inner;              //delegate
  protected Graph2 subgraph = null;      //wrapped subgraph, if the inner node has one

  public final Node getInner() { return inner; } 

  /**
   * Constructor:  creates a proxy that delegates to the given node.
   * The new proxy itself goes into the given derived graph.
   * 
   * @param proxyGraph the graph to place the new proxy node
   * @param node the node to proxy for
   */
  public ProxyNode(Graph2 proxyGraph, Node node) {

    // Shares the inner node's content, so the proxy has the same key and DerivedGraph can find a
    // base edge's target proxy by that key.
    super(proxyGraph, node.content); //careful - inner.getGraph() == base graph

    this.inner = node;
  }

  /**
   * Returns the root of the delegate node.
   */
  @Override
  public final Node getRoot() {
    return getInner().getRoot();
  }

  public Graph2 getSubgraph() {

    return subgraph;
  }

  public int depth() {
    // Always zero, whether or not a subgraph is wrapped.
    return 0;
  }
}
