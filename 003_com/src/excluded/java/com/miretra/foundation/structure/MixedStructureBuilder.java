/*
 * Folder building that reuses existing view nodes able to have children as folders, matching them
 * by full path. buildStructure indexes such root children, runs the folder pass with
 * findOrCreateNode checking the index first, and then clears the index.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a structure which accommodates containers in their own right.
 */
public class MixedStructureBuilder extends FolderStructureBuilder {

  private Map nodesByName = null;

  public MixedStructureBuilder(PathResolver resolver) {
    super(resolver, null);
  }

  public MixedStructureBuilder(PathResolver resolver, String folderName) {
    super(resolver, folderName);
  }

  @Override
  public void buildStructure(Graph filter, Graph view) {
    indexNodes(view);
    super.buildStructure(filter, view);
    nodesByName = null;  
  }
  
  private void indexNodes(Graph view) {
    // A non-null index means another build on this instance has not finished, since each build
    // clears the index at its end.
    if(nodesByName != null) {
        throw new IllegalStateException(
            "Probably synchronization error on MixedEntityStructureBuilder (instance should not be re-used)!");
    }
    
    nodesByName = new HashMap();
    for (NodeIterator it = view.root.childIterator(); it.hasNext();) {
      HierarchyNode node = it.next();
      if(node.canHaveChildren()) {
        nodesByName.put(node.getPathString(true), node);
      }
    }
  }

  /** 
   * If containers are included in the view, return them rather
   * than creating an EntityNode.
   */
  @Override
  protected HierarchyNode findOrCreateNode(
      HierarchyNode parent, String simpleName, boolean ancestor, KeyFactory factory) {
    
    // Lookup is by full path, so a container node for "a.b" is returned instead of a new
    // EntityNode. The base method's recursive ancestor lookups also dispatch here, so indexed
    // nodes can serve as enclosing folders.
    HierarchyNode node = (HierarchyNode) nodesByName.get(simpleName);
    
    return node != null ? node :
      super.findOrCreateNode(parent, simpleName, ancestor, factory);
  }
 

}
