package com.miretra.foundation.graph;

public class DerivedGraph extends Graph2 implements GraphFactory {

  protected final Graph2 base;

  public DerivedGraph(Graph2 baseGraph) {
    this(baseGraph, null);
  }

  /**
   * The callback creates the nodes and edges; if it is null,
   * this graph serves as its own factory.
   */
  public DerivedGraph(Graph2 inner, GraphFactory callback) {

    base = inner;

    if (callback == null) callback = this;

    NodeCursor i = inner.nodeIterator();

    while (i.hasNext()) {

      Node baseNode = i.next();
      // The callback's node must carry baseNode's content key; the edge pass looks proxies up by
      // that key and throws NoSuchElementException if one is missing.
      ProxyNode derivatedNode = callback.createNode(this, baseNode);

      addNode(derivatedNode);

      Graph2 subgraph = baseNode.getSubgraph2();
      if (subgraph != null) {
        derivatedNode.subgraph = callback.wrap(subgraph);
      }
    }

    // Edges are built only after every proxy exists, so the required lookup finds each edge
    // target.
    i = nodeIterator();
    while (i.hasNext()) {

      ProxyNode derivated = (ProxyNode) i.next();
      Node delegate = derivated.inner;

      // Only outgoing edges, so each base edge is copied once.
      EdgeIterator ei = delegate.edgeIterator(0);
      while (ei.hasNext()) {

        GraphEdge innerEdge = ei.next();

        ProxyNode derivatedNeighbor = (ProxyNode) findNode(innerEdge.endpoint((byte) 1).content.getKey(), true);

        GraphEdge derivedEdge = callback.createEdge(derivated, derivatedNeighbor, innerEdge);

        derivedEdge.attach();
      }
    }
  }

  /**
   * Default method builds a <tt>ProxyNode</tt>.
   */
  public ProxyNode createNode(DerivedGraph me, Node inner) {
    return new ProxyNode(this, inner);
  }

  protected final ProxyNode newAggregate(Node aggregate) {
    throw new UnsupportedOperationException("This got killed when we introduced GraphDeriver!");
  }

  /**
   * Default method builds a <tt>DerivedEdge</tt> for the original edge.
   */
  public DerivedEdge createEdge(ProxyNode from, ProxyNode to, GraphEdge original) {

    return new DerivedEdge(from, to, original);
  }

  /**
   * Wraps the given graph in a new derived graph.
   */
  public DerivedGraph wrap(Graph2 c) {

    // Builds a plain DerivedGraph, so the nested graph uses default proxies and edges.
    return new DerivedGraph(c);
  }

  /**
   * Returns the graph we're derived from and are holding proxies for.
   */
  public final Graph2 getBase() {
    return base;
  }
}
