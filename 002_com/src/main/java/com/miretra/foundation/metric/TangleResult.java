package com.miretra.foundation.metric;

import com.miretra.foundation.ranking.RankedItem;

import java.util.List;

/**
 * The lists are held by reference. Both percentages are already scaled by 100.
 */
public class TangleResult {

  /**
   * The components that make up the tangle .
   */
  public final List<RankedItem> tangleItems;

  /**
   * The calculated components.
   */
  public final List<RankedItem> complexityItems;

  /**
   * The measure of tanglicity.
   */
  final float tanglicity;

  /**
   * The complexity.
   */
  final float complexity;

  /**
   * Constructor for TangleResult.
   */
  public TangleResult(List<RankedItem> tangleItems, List<RankedItem> complexityItems, float tanglicity,
                      float complexity) {
    this.tangleItems = tangleItems;
    this.complexityItems = complexityItems;
    this.tanglicity = tanglicity;
    this.complexity = complexity;
  }

  /**
   * Property method.
   */
  public float getComplexity() {
    return complexity;
  }

  /**
   * Property method.
   */
  public float getTanglicity() {
    return tanglicity;
  }

  /**
   * Returns (Tangle, Complexity)
   * @see Object#toString()
   */
  @Override
  public String toString() {
    // Gives text like "(13.0, 15.0)".
    return "(" + tanglicity + ", " + complexity + ")";
  }

}
