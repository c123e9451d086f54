package com.miretra.foundation.graph;

/**
 * A node in a derived graph.
 */
public class GraphElement extends Node implements Nestable {

  /**
   * The base node from which this Node has been derived.
   */
  protected final Node baseNode;

  public Graph getSubgraph() {
    return subgraph;
  }

  public int getKind() {
    return Nestable.KIND_0;
  }

  /**
   * Default constructor.
   *
   * @param graphCopy the graph containing this node
   * @param baseNode  the base Node from which this Node is derived
   */
  public GraphElement(Graph graphCopy, Node baseNode) {
    // The derived node carries the base node's own item, so its key equals the base key and the
    // copy can find it by that key.
    super(graphCopy, baseNode.value);
    this.baseNode = baseNode;
  }

  /**
   * Returns the base node from which this Node is derived.
   */
  public final Node getBaseNode() {
    return this.baseNode;
  }

  /**
   * Resolves through the base node.
   */
  @Override
  public final Node resolve() {
    // Resolution follows base nodes until it reaches a node whose resolve returns itself.
    return getBaseNode().resolve();
  }

  /**
   * A subgraph (if any)
   */
  protected Graph subgraph = null;


}
