package com.miretra.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache of {@link Cacheable} objects, each stored under its own key, so equal objects made
 * again can be swapped for the one stored first.
 */
public class ObjectCache {

  /**
   * Entries are never removed, so the cache grows with each new key.
   */
  private final Map<Object, Cacheable> entries = new HashMap<Object, Cacheable>();

  /**
   * @return The object stored under the key, or null if there is none.
   */
  public synchronized Object get(Object key) {
    // Both methods lock the cache, so concurrent callers see each completed put.
    return entries.get(key);
  }

  /**
   * Stores the object under its key, replacing any object stored there before.
   */
  public synchronized void put(Cacheable object) {
    entries.put(object.getKey(), object);
  }
}
