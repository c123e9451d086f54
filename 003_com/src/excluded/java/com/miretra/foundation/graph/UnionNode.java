package com.miretra.foundation.graph;

/**
 * A Node in a UnionGraph.
 */
public class UnionNode extends Node implements UnionMember {
  /**
   * Static helper method. Checks that the array has contents, and returns Node[0] if not null, otherwise Node[1]
   *
   * @param pair the pair of Nodes
   */
  private static Node pickNode(Node[] pair) {
    // The pair must have exactly two slots with at least one non-null. If both are present, their
    // keys must be equal.
    if (pair == null || pair.length != 2)
      throw new IllegalArgumentException("Nodes arg must be a valid 2-dimension Node array!");
    if (pair[0] == null && pair[1] == null)
      throw new IllegalArgumentException("Nodes cannot both be null!");
    // check that the keys are set up correctly
    if (pair[0] != null && pair[1] != null && !pair[0].getKey().equals(pair[1].getKey()))
      throw new IllegalArgumentException("Nodes in node pair must share same key!");
    // Side 0 is preferred, so the union node takes its key from side 0 whenever it exists.
    return pair[0] != null ? pair[0] : pair[1];

  }

  /**
   * Default constructor
   */
  UnionNode(UnionGraph graph, Node[] pair) {
    // The chosen side's Node itself becomes the item (Node implements Item), so the union node
    // shares its key.
    super(graph, pickNode(pair));
    // The array is kept as given, so later writes to it change which Node getSide returns.
    this.pair = pair;
  }


  public HasGraph getSide(int side) {
    return this.pair[side];
  }

  /**
   * Returns the Node on the chosen side of the pair
   *
   * @param side 0 or 1
   * @return the underlying Node on that side
   */
  public Node getNodeAt(int side) {
    return pair[side];
  }

  public String describe() {
    return UnionGraph.describeMembership((UnionMember) this);
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  private final Node[] pair;

  private Object data;

}
