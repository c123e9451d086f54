/*
 * Adds a suppression pass on top of the directory view: when the model changes it walks the whole
 * hierarchy from the root, first clearing each scope's suppressed flag and then suppressing some
 * scopes, and on disposal the same walk only clears the flags. The folder structure itself still
 * comes from DirectoryStrategy.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.FolderKey;
import com.miretra.foundation.scope.ScopeNode;


/**
 * On expansion this strategy suppresses scope nodes that carry the same name as their parent scope,
 * as well as a "(default)" scope directly below the root.
 */
public class CodemapStrategy extends DirectoryStrategy {


    @Override
    public String getName() {
        return "Codemap";
    }

    @Override
    public void onModelDisposed(HierarchyModel context) {
        // Passing false clears every scope's suppression without setting any.
        updateExpansion(context.getRoot(), false);
    }

    @Override
    public String alternateName() {
        return "package";
    }

    @Override
    public void onModelChanged(HierarchyModel context) {
        updateExpansion(context.getRoot(), true);
    }


    private void updateExpansion(HiNode node, boolean expand) {

        if (node instanceof ScopeNode) {

            ScopeNode parent;
            ScopeNode scope = (ScopeNode) node;

            // Cleared first so a flag from an earlier pass does not survive when the rules no
            // longer apply.
            scope.setSuppressed(false);

            // Only scopes without mixed children that are part of a container chain are
            // candidates.
            if (expand &&
                    !scope.isMixedChildren(false) &&
                    scope.isContainerChain()) {

                if (scope.getParent2() instanceof ScopeNode &&
                        scope.getKey() instanceof FolderKey) {

                    parent = (ScopeNode) scope.getParent2();
                    // Example: a folder scope util below a scope also named util that isn't in a
                    // container chain is suppressed.
                    if (parent.getName(true).equals(scope.getName(true)) &&
                            !parent.isContainerChain()) {
                        scope.setSuppressed(true);
                    }
                } else if (scope.getParent2() != null && scope.getParent2().isRootNode()
                        && "(default)".equals(scope.getName(true)))
                    scope.setSuppressed(true);
            }
        }

        // Recursion reaches every descendant, including children of non-scope nodes.
        if (node.hasChildNodes() && node.canHaveChildren()) {
            for (HiNode child : node.getChildNodes()) {
                updateExpansion(child, expand);
            }
        }
    }

}
