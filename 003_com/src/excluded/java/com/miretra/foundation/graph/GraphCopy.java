package com.miretra.foundation.graph;

/**
 * A derived version of a graph in which nodes are wrappers of those in the base graph.
 */
public class GraphCopy extends Graph implements DerivationFactory {

  /**
   * This is the graph the copy was derived from. Each GraphElement wraps one of its nodes.
   */
  protected final Graph original;

  /**
   * Convenience constructor.
   *
   * @param baseGraph the base graph from which to derive
   */
  public GraphCopy(Graph baseGraph) {
    this(baseGraph, null);
  }

  /**
   * Constructor with derivation factory argument.
   *
   * @param baseGraph the base graph from which to derive
   * @param dBuilder  the DerivationFactory to use in this. If null, this itself is used
   */
  public GraphCopy(Graph baseGraph, DerivationFactory dBuilder) {
    this.original = baseGraph;
    // Without a factory, this graph's own createNode, createEdge and derive are used.
    if (dBuilder == null) dBuilder = this;
    // wrap each base node and derive its subgraph, if any
    for (NodeIterator n = baseGraph.nodeIterator(); n.hasNext();) {
      Node base0 = n.next();
      // Derived nodes are inserted as built, without going through addNode or createNode(Item).
      GraphElement this0 = dBuilder.createNode(this, base0);
      insertNode(this0); // track the relationship
      // now do subgraphs
      Graph baseSub = base0.findSubgraph();
      if (baseSub != null) {
        // The default derive creates a GraphCopy with no factory, so subgraphs use default
        // derivation unless the factory overrides derive.
        this0.subgraph = dBuilder.derive(baseSub);
      }
    }
    // one derived edge for every outgoing edge of each base node
    for (NodeIterator n1 = this.nodeIterator(); n1.hasNext();) {
      GraphElement ben = (GraphElement) n1.next();
      for (EdgeIterator ebn = ben.baseNode.edgeIterator(0); ebn.hasNext();) {
        Edge baseEdge = ebn.next();
        GraphElement toNewNode = (GraphElement) this.findNodeByKey(baseEdge.endpoint((byte) 1).value.getKey(),
            true);
        // The derived edge takes its flags and weight from the base edge, and is attached to both
        // of its nodes.
        ben.addEdge(dBuilder.createEdge(ben, toNewNode, baseEdge));
      }
    }
  }

  /**
   * The default implementation of this method creates a new GraphElement backed by the given base node param. This
   * method is called in the constructor when no DerivationFactory is provided.
   */
  public GraphElement createNode(GraphCopy theCopy, Node baseNode) {
    // The constructor passes itself as theCopy, so the node lands in the same graph either way.
    return new GraphElement(this, baseNode);
  }

  /**
   * Always throws UnsupportedOperationException.
   */
  protected final GraphElement rejectNode(Node baseNode) {
    throw new UnsupportedOperationException("This got killed when we introduced GraphDeriver!");
  }

  /**
   * The default implementation returns a new DerivedEdge backed by the given base edge param. This method is
   * called in the constructor when no DerivationFactory is provided.
   */
  public DerivedEdge createEdge(GraphElement from,
                                GraphElement to,
                                Edge base) {
    return new DerivedEdge(from, to, base);
  }


  public GraphCopy derive(Graph baseGraph) {
    return new GraphCopy(baseGraph);
  }


  /**
   * Returns the base graph from which this graph is derived.
   */
  public final Graph getOriginal() {
    return original;
  }

}
