package com.miretra.foundation.hiView;

/**
 * Looks up a node first by the key kept in <code>anchorKey</code>. If no such node is located
 * then the path segments from the root node to the target are followed and the deepest node
 * matched along the path is returned instead.
 */
public class PathResolver implements NodeResolver {

  private final Object anchorKey;
  private final String[] pathSegments;

  public PathResolver(HiViewNode node) {

    HiViewNode[] path = node.getPathToRoot();

    // The root itself is left out, so a node at depth 3 yields 3 segments from a path of 4.
    pathSegments = new String[path.length - 1];
    for (int i = 0; i < pathSegments.length; i++) {
      pathSegments[i] = path[i + 1].getDisplayName(true);

    }
    // Only HiNodes keep a key; other nodes resolve by path alone.
    anchorKey = node.isHiNode() ? node.getKey() : null;

  }

  @Override
  public HiViewNode createNode(ViewTree tree) {
    if (anchorKey != null) {
      HiViewNode match = tree.findByObjectOrFail(anchorKey, false);
      if (match != null) {
        return match;
      }
    }
    return findByPath(tree.root, 0);
  }

  private HiViewNode findByPath(HiViewNode node, int i) {
    HiViewNode lastMatch = node;
    if (i < pathSegments.length) {
      NodeIterator itr = node.iterateChildren();
      while (itr.hasNext()) {
        HiViewNode child = itr.next();
        // Each label match descends further; with several matching siblings the last one's result
        // wins.
        if (child.getDisplayName(true).equals(pathSegments[i])) {
          lastMatch = findByPath(child, i + 1);
        }
      }
    }
    // Returns the deepest match; with no matching child this is the node itself, so resolve never
    // returns null.
    return lastMatch;
  }

  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < pathSegments.length; i++) {
      if (i > 0) {
        b.append("/");
      }
      b.append(pathSegments[i]);
    }
    return b.toString();
  }

}
