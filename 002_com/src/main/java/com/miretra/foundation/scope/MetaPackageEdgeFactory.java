/*
 * Makes MetaPackageEdge keys bound to one builder; afterAssign passes it to resolvePath so path
 * nodes created there get meta-package keys.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

class MetaPackageEdgeFactory implements KeyFactory {

  final MetaPackageStructureBuilder owner;

  MetaPackageEdgeFactory(MetaPackageStructureBuilder owner) {
        this.owner = owner;
    }

    @Override
    public ScopeKey createKey(HiNode node, String modifier) {
        return new MetaPackageEdge(owner, node, modifier);
    }
}
