package com.miretra.foundation.graph;

public class MatchEdge extends GraphEdge implements MatchStatus {

  //edges matched on the left and right sides
  private final GraphEdge[] sides = new GraphEdge[2];

  MatchEdge(Node left, Node right) {
    super(left, right);
  }

  /**
   * Flags and weight are copied only while the other side is still empty, so the first side set
   * supplies them.
   */
  void setSide(GraphEdge edge, int id) {

    sides[id] = edge;

    //take flags and weight from the first side that is set
    if (sides[Graph.otherSide(id)] == null) {
      setFlags(edge.getFlags());
      setWeight(edge.getWeight());
    }
  }

  public GraphEdge sideAt(int id) {
    return sides[id];
  }

  public Endpoint getSide(int id) {
    return sides[id];
  }

  public String label() {

    return Graph.statusOf(this);
  }

  public int weightDiff() {

    try {
      // Left minus right, e.g. weights 5 and 3 give 2; if either side is unset the result is 0.
      return sideAt(0).getWeight() - sideAt(1).getWeight();
    } catch (NullPointerException x) {
      return 0; //a side is missing
    }
  }

  public int flagsDiff() {

    try {
      return sideAt(0).getFlags() - sideAt(1).getFlags();
    } catch (NullPointerException x) {
      return 0; //a side is missing
    }
  }

}
