/*
 * Naming strategy for dot-separated names that places every package directly under the view's root
 * and keeps no per-pass state.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;

/**
 * Default strategy, assuming java-like package naming.
 */
public class DefaultNamingStrategy implements NamingStrategy {

    @Override
    public Object newState() {
        return null;
    }

    @Override
    public int depthOf(Object state) {
        // A depth of 0 means resolvePathChecked's minimum-depth shortcut never applies with this
        // strategy.
        return 0;
    }

    @Override
    public HiNode resolveNode(ModelNode node, String name, Object state) {
        return node.getView().root;
    }

    @Override
    public String packageOf(ModelNode node) {
        // The package is the path before the last dot, so "a.b.C" gives "a.b"; a path with no dot
        // gives null.
        String path = node.getPathName(false);
        int index = path.lastIndexOf(separator());
        return index == -1 ? null : path.substring(0, index);
    }

    @Override
    public String alternateName() {
        return null;
    }

    @Override
    public char separator() {
        return '.';
    }

}
