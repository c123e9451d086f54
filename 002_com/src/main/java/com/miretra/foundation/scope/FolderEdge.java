/*
 * A scope key for nodes that FolderStructureBuilder creates, taking the alternate name and
 * separator from its naming strategy. It counts as both a container and a folder key, and its type
 * name is the builder's folder name.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

class FolderEdge extends ScopeKey {
    final FolderStructureBuilder owner;

  FolderEdge( FolderStructureBuilder builder, HiNode node, String modifier) {
        super(node, modifier, builder.strategy.alternateName(), builder.strategy.separator());
        owner = builder;
    }

    @Override
    public boolean isContainerKey() { return true; }

    @Override
    public boolean isFolderKey() { return true; }

    @Override
    public String typeName() {
      return owner.folderName;
    }

    @Override
    public String typeLabel() { return "folder"; }
}
