package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;

/**
 * Gets each item's parent path directly from its path name, using '.' as the
 * separator, and places all nodes under the root of their tree.
 */
public class DefaultPathResolver implements PathResolver {

  public HierarchyNode getNode(GraphBackedNode node) {
    return node.getTree().root;
  }

  public String nameOf(GraphBackedNode node) {
    String name = node.getPathString(false);
    int split = name.lastIndexOf(getSeparator());
    // For "a.b.C" this returns "a.b"; a top-level name gives null.
    return split == -1 ? null : name.substring(0, split);
  }

  public char getSeparator() {
    return '.';
  }

}
