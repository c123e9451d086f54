package com.miretra.util.props;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of string properties with named child nodes, that {@link Persistable} objects save to
 * and restore from.
 */
public class PropertyNode {

  /**
   * Insertion order is kept, so properties come back in the order they were put.
   */
  private final Map<String, String> values = new LinkedHashMap<String, String>();

  private final Map<String, PropertyNode> children = new LinkedHashMap<String, PropertyNode>();

  /**
   * Returns the child node of the given name, made on first use.
   */
  public PropertyNode child(String name) {
    // Never returns null. Even a lookup adds an empty child.
    PropertyNode child = children.get(name);
    if (child == null) {
      child = new PropertyNode();
      children.put(name, child);
    }
    return child;
  }

  public void put(String key, String value) {
    // Replaces any earlier value. A null value reads back the same as a missing key.
    values.put(key, value);
  }

  /**
   * Returns the value of the key, or null if it has none.
   */
  public String get(String key) {
    return values.get(key);
  }
}
