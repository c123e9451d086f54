/*
 * Places each top-level node of a view into a folder named after its resolved parent path, and
 * builds the full chain of enclosing folders. buildStructure asks resolveName for each node's
 * parent path. findOrCreateNode, called with ancestor set to true, then finds or creates the
 * matching folder entity and its parents. Folder entities carry FolderKey keys, which are
 * containers that also allow entities.
 */
package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Arranges nodes into folders.
 */
public class FolderStructureBuilder extends StructureBuilder {

  private final String folderName;

  public FolderStructureBuilder(PathResolver resolver) {
    this(resolver, null);
  }

  public FolderStructureBuilder(PathResolver resolver, String folderName) {
    super(resolver);
    this.folderName = folderName != null ? folderName : "folder";

  }

  @Override
  public void buildStructure(Graph filter, Graph view) {

    // find the folder for each node
    List packageNodes = new ArrayList();

    // The loop walks a copy of the list because reparent removes each node from the root's
    // children as it goes.
    for (Iterator it = new ArrayList(view.root.getChildren()).iterator(); it
        .hasNext();) {
      
      GraphBackedNode node = (GraphBackedNode) it.next();
      packageNodes.add(node);

      String parentName = resolveName(filter, node);

      HierarchyNode existingPackage = resolver.getNode(node);

      // Passing true makes the base method recurse on key.getParentPath(). With separator '.',
      // "a.b.c" yields folders a, a.b and a.b.c, each nested in the one before. A null name leaves
      // the node under the resolver's node.
      HierarchyNode actualParent = findOrCreateNode(existingPackage,
          parentName, true, this);
      reparent(node, actualParent);
    }
  }

  public PathKey createKey(HierarchyNode parent, String simpleName) {
    return new FolderKey(parent, simpleName);
  }

  private class FolderKey extends PathKey {
    FolderKey(HierarchyNode node, String path) {
      super(node, path, resolver.getSeparator());
    }

    @Override
    public boolean isContainer() {
      return true;
    }

    @Override
    public boolean allowsEntities() {
      return true;
    }

    @Override
    public String getKind() {
      return folderName;
    }
  }
}
