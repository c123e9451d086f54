package com.miretra.util.cache;

/**
 * An object that an {@link ObjectCache} can hold: it names the key it is stored under.
 */
public interface Cacheable {

  /**
   * @return The key this object is stored under and found by.
   */
  Object getKey();
}
