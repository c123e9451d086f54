package com.miretra.util.xml;

/**
 * Decides which collected objects a Collector keeps.
 */
public interface CollectorFilter {

  /**
   * True keeps the object; false leaves it out.
   */
  boolean accepts(Object object);
}
