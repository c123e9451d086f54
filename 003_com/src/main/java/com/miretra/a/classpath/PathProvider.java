package com.miretra.a.classpath;

/**
 * Convenience interface to represent a class that has an equivalent PathEntry to 
 * which it can be reduced.
 */
public interface PathProvider {

  /**
   * Return a PathEntry for this implementing class.
   */
  public PathEntry getEntry();
}
