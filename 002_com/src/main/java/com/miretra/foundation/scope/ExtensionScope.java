/*
 * A filter named extension that accepts only ExtensionNode instances, wherever they sit in the
 * tree.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

/**
 * Only the extension nodes.
 */
class ExtensionScope extends NamedScope {

    ExtensionScope() {
        super("extension");
    }

    @Override
    public boolean accepts(HiNode node) {
        return node instanceof ExtensionNode;
    }

}
