package com.miretra.foundation.layering;

/**
 * A pattern match, used by layering cells to determine which elements comprise
 * a bucket. <p>
 *
 *
 */
public interface PatternMatch {


  /**
   * Does this match overlap with the provided pattern match?
   *
   * @param other the other match
   * @return true iff the matches overlap
   */
  public boolean overlaps(PatternMatch other);


  /**
   * Does the supplied model item match this pattern match - this must be on its
   * entirety, not on a partial basis.
   *
   * @param item the model item to test
   * @return true iff the model item is a complete match
   */
  public boolean matches(Object item);


  /**
   * Is this pattern match valid?
   *
   * @return true iff this pattern match can be matched against
   */
  public boolean isValid();

}
