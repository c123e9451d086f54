/*
 * A scope key for meta-package nodes, typed by the builder's meta name. It is a folder key but not
 * a container key, so collectMetaNodes never selects a node whose sole scope child carries it.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

public class MetaPackageEdge extends ScopeKey {

  final MetaPackageStructureBuilder owner;

  MetaPackageEdge(MetaPackageStructureBuilder builder, HiNode node, String modifier) {
        super(node, modifier, builder.strategy.alternateName(), builder.strategy.separator());
        owner = builder;
    }

    @Override
    public boolean isContainerKey() {        return false;    }

    @Override
    public boolean isFolderKey() {
        return true;
    }

    @Override
    public String typeName() {
      return owner.meta;
   }

    @Override
    public String typeLabel() { return "meta-package"; }
}
