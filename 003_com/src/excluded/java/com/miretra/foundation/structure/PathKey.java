/*
 * Identifies an entity by its owning node, its path and the container and entity flags its
 * subclass supplies. It also splits the path at the separator into parent path and simple name.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.filter.HierarchyNode;

/**
 * Encapsulates a path, and some additional attributes.
 */

public abstract class PathKey {
 
  protected final HierarchyNode node;

  protected final char separator;
  protected String path;

  public PathKey(HierarchyNode node, String path, char separator) {
    this.node = node;
    this.path = path;
    this.separator = separator;
  }

  @Override
  public final int hashCode() {
    // Only the path is hashed, which stays consistent with equals. Keys that differ only in node
    // or flags collide but remain unequal.
    return path.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if ((o != null) && (o instanceof PathKey)) {
      PathKey key = (PathKey) o;
      // The node is compared by identity, so the same path under different nodes gives distinct
      // keys.
      return node == key.node &&
          isContainer() == key.isContainer() &&
          allowsEntities() == key.allowsEntities() &&
          path.equals(key.path);
    } else {
      return false;
    }
  }

  public abstract boolean isContainer();

  public abstract boolean allowsEntities();
  
  
  public abstract String getKind();
  
   

  /**
   * Get the path.
   */
  public final String getPath() {
    return path;
  }
  
  
  

  public final String getParentPath() {
    // For "a.b.c" with '.', this gives "a.b". A path with no separator gives null, which ends the
    // ancestor recursion in findOrCreateNode.
    int index = path.lastIndexOf(separator);
    return index == -1 ? null : path.substring(0, index);
  }

  @Override
  public String toString() {
    return getPath();
  }

  public String getSimpleName() {
    // For "a.b.c" this gives "c"; a path with no separator is returned whole.
    int index = path.lastIndexOf(separator);
    return index == -1 ? path : path.substring(index + 1);
  }
  
}
