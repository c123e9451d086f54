package com.miretra.foundation.graph;

public interface Nestable {

  /**
   * getKind values. GraphElement reports KIND_0.
   */
  public static final int KIND_0 = 0;

  public static final int KIND_1 = 1;

  public static final int KIND_2 = 2;

  public static final int KIND_3 = 3;

  /**
   * @return the subgraph, or null
   */
  public Graph getSubgraph();

  /**
   * @return the kind of this item
   */
  public int getKind();

}
