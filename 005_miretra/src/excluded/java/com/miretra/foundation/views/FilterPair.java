package com.miretra.foundation.views;

/**
 * A pair of filters.
 * 
 * 
 */
public class FilterPair {
  public final ViewFilter primaryFilter;
  public final ViewFilter secondaryFilter;
  public final boolean inclusive;

  /**
   * Create a new filterpair instance
   * 
   * @param primary
   *          the primary filter.
   * @param secondary
   *          the secondary filter.
   * @param inclusive
   *          whether the pair is inclusive.
   */
  public FilterPair(ViewFilter primary, ViewFilter secondary, boolean inclusive) {
    // Fields are final, so a pair never changes after construction.
    primaryFilter = primary;
    secondaryFilter = secondary;
    this.inclusive = inclusive;
  }
}
