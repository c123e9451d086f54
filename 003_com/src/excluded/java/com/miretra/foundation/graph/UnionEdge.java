package com.miretra.foundation.graph;

/**
 * An Edge in a UnionGraph.
 */
public class UnionEdge extends Edge implements UnionMember {
  UnionEdge(Node from, Node to) {
    super(from, to);
  }

  /**
   * Setting one side writes only that slot. Flags and weight come from the given edge only while
   * the other side is still empty, so the first side set supplies them and a later side leaves
   * them unchanged.
   */
  void setSide(final Edge edge, int side) {
    this.edges[side] = edge;
    if (this.edges[UnionGraph.otherIndex(side)] == null) {
      this.setFlags(edge.getFlags());
      this.setWeight(edge.getWeight());
    }
  }

  public HasGraph getSide(int side) {
    return edges[side];
  }


  /**
   * @param side Which side of the union (0 or 1).
   * @return The Edge referred to by this UnionEdge on the given side
   */
  public Edge getEdge(int side) {
    return edges[side];
  }

    public String describe() {
    return UnionGraph.describeMembership(this);
  }

  /**
   * Slot 0 and slot 1 hold the Edge on each side of the union. A slot stays null until setSide
   * fills it.
   */
  private final Edge[] edges = new Edge[2];


  /**
   * @return the weight of the Edge on side 0, minus the weight of the Edge on side 1
   */
  public int getWeightDelta() {
    // If either side has no Edge, the resulting NullPointerException is caught and the delta is
    // reported as 0.
    try {
      return getEdge(0).getWeight() -
          getEdge(1).getWeight();
    } catch (NullPointerException e) {
    }
    return 0;
  }

  /**
   * @return the flags field of the Edge on side 0, minus the flags field of the Edge on side 1
   */
  public int getLengthDelta() {
    // If either side has no Edge, the delta is 0, as in getWeightDelta.
    try {
      return getEdge(0).getFlags() -
          getEdge(1).getFlags();
    } catch (NullPointerException e) {
    }
    return 0;
  }

}
