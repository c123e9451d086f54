package com.miretra.foundation.graph;

/**
 * An item in a union graph.
 */
public interface UnionMember extends HasGraph {

  /**
   * Callers compare describe() results with ==, so implementations must return these constants
   * themselves.
   */
  String STATUS_BOTH = "both";
  String STATUS_LEFT_ONLY = "left-only";
  String STATUS_RIGHT_ONLY = "right-only";
  String STATUS_NEITHER = "neither";

  /** @return The item at the given side of the union */
  HasGraph getSide(int side);

  /**
   * @return One value from among STATUS_BOTH, STATUS_LEFT_ONLY, STATUS_RIGHT_ONLY and STATUS_NEITHER.
   */
  String describe();

}
