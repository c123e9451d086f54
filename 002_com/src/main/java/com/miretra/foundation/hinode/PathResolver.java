package com.miretra.foundation.hinode;

/**
 * A node view factory that resolves a node in a new model using a path 
 * stored from an old one.
 */
public class PathResolver implements NodeViewFactory {
  
  private final Object targetKey; 
  private final String [] pathNames;
  
  /**
   * Constructor - for leaf it will try to resolve using key first; otherwise
   * it will resolve using names only.
   */
  public PathResolver(HiNode target) {
    HiNode [ ] pathFromRoot = target.getPathFromView();
    // The first entry, the view root, is skipped, e.g. root/a/b gives {"a","b"}. The path must
    // hold at least one node.
    pathNames = new String[pathFromRoot.length - 1];
    for (int i=0; i<pathNames.length; i++)
      pathNames[i] = pathFromRoot[i+1].getName(true);
    
    // Only leaves keep a key; other nodes resolve by names alone.
    targetKey = target.isLeaf() 
      ? target.getKey() 
      : null;
  }
  
  @Override
  public HiNode getNodeFor(HierarchyModel model2) {
    if (targetKey != null) {
      // The key is tried first; if absent, names are used.
      HiNode hiNodeRollup = model2.getNodeFor(targetKey, false);
      if (hiNodeRollup != null)
        return hiNodeRollup;
    }
    return resolveFrom(model2.root, 0);
  }
  
  private HiNode resolveFrom(HiNode pathAncestor, int startingDepth) {
    HiNode result = pathAncestor;
    if (startingDepth < pathNames.length) {
      for(NodeIterator it=pathAncestor.iterateChildren(); it.hasNext(); ) {
        HiNode node = it.next();
        // If several children share a name, the last one's result wins. If nothing matches at a
        // depth, the deepest matched node is returned, down to the root itself.
        if (node.getName(true).equals(pathNames[startingDepth]))
          result = resolveFrom(node, startingDepth + 1);
      }
    } else
      return result;
    
    return result;
      
  }
  
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<pathNames.length; i++) {
      // Joined with "/" whatever the provider's separator.
      if (i > 0)
        sb.append("/");
      sb.append(pathNames[i]);
    }
    
    return sb.toString();
  }

}
