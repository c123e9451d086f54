/*
 * Creates the PathKey for a path under a parent node.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.filter.HierarchyNode;

public interface KeyFactory {

  public PathKey createKey(HierarchyNode parent, String simpleName);

  
}
