package com.miretra.util.collections;

import com.miretra.util.keys.Keyed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of keyed objects, at most one for each key, found again by key. Iterates in the order of
 * insertion.
 */
public class KeyedSet {

  private final Map<Object, Keyed> entries = new LinkedHashMap<Object, Keyed>();

  /**
   * Adds the object; throws KeyedSetException when an object with the same key is already held.
   */
  public void add(Keyed k) {
    Object key = k.getKey();
    if (entries.containsKey(key))
      throw new KeyedSetException("Duplicate key " + key);
    entries.put(key, k);
  }

  /**
   * Adds the object unless one with the same key is held already.
   *
   * @return the object held under the key after the call
   */
  public Keyed addIfAbsent(Keyed k) {
    Object key = k.getKey();
    Keyed held = (Keyed) entries.get(key);
    if (held != null)
      return held;
    entries.put(key, k);
    return k;
  }

  /**
   * Removes the object held under the key of k.
   *
   * @return whether one was held
   */
  public boolean remove(Keyed k) {
    return entries.remove(k.getKey()) != null;
  }

  /**
   * @return the object held under the key, or null
   */
  public Keyed get(Object key) {
    return (Keyed) entries.get(key);
  }

  /**
   * @return the object held under the key of k, or null
   */
  public Keyed get(Keyed k) {
    return (Keyed) entries.get(k.getKey());
  }

  public boolean contains(Keyed k) {
    return entries.containsKey(k.getKey());
  }

  public int size() {
    return entries.size();
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  public void clear() {
    entries.clear();
  }

  /**
   * A view of the held objects, in insertion order, typed as the caller holds them
   */
  @SuppressWarnings("unchecked")
  public <T extends Keyed> Collection<T> values() {
    return (Collection<T>) entries.values();
  }
}
