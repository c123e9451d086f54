/*
 * Moves each uncounted child of the view root under a folder path built from that child's package.
 * Missing folders are created with FolderEdge keys from this builder. The naming strategy supplies
 * the package, the starting node and one state object shared across the whole pass.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates the structure using virtual folder nodes.
 */

public class FolderStructureBuilder extends AbstractTreeBuilder {

  final String folderName;

  public FolderStructureBuilder(NamingStrategy strategy, String folderName) {
      super(strategy);
      // A null folder name falls back to "folder".
      this.folderName = folderName != null ? folderName : "folder";
    }

    @Override
    public void build(HierarchyModel hiView) {

      Object state = strategy.newState();
      List movedNodes = new ArrayList();

      // Iterates a copy because moveUnder changes the root's child list during the loop.
      Iterator iterator = new ArrayList(hiView.root.getChildNodes()).iterator();

      while (iterator.hasNext()) {
          // Every root child is assumed to be an ModelNode; any other type throws
          // ClassCastException.
          ModelNode child = (ModelNode) iterator.next();
        // Counted nodes stay at the root.
        if (child.isCounted()) continue;
          movedNodes.add(child);

          String next = packageOfNode(child);
        HiNode parentDir = strategy.resolveNode(child, next, state);

          // With create set to true, absent path segments are made through createKey below.
          parentDir = resolvePath(parentDir, next, true, this, state);
          moveUnder(child, parentDir);
      }
    }

    @Override
    public ScopeKey createKey(HiNode node, String modifier) {
        return new FolderEdge(this, node, modifier);
    }
}
