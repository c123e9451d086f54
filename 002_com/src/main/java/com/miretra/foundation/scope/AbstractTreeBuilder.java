/*
 * Base for builders that regroup a hierarchy under scope nodes built from separated names. A
 * node's package is taken from its element's name or, when it has no element, from the naming
 * strategy. resolvePath finds or creates the scope node for that package through a KeyFactory, and
 * moveUnder relocates nodes into it. processChildren then merges each scope that holds a lone
 * scope child into that child.
 */
package com.miretra.foundation.scope;

import java.util.ArrayList;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.NamedElement;

/**
 * Abstract base class for builders that structure a hierarchy according
 * to an implied scope.
 */
public abstract class AbstractTreeBuilder implements KeyFactory {

    protected final NamingStrategy strategy;

    public AbstractTreeBuilder(NamingStrategy namingStrategy) {
        this.strategy = namingStrategy != null ? namingStrategy : new DefaultNamingStrategy();
    }

    protected final String packageOfNode(ModelNode node) {
        NamedElement vNode = node.getElement();

        // The package is everything before the last separator, so "com.acme.Foo" gives "com.acme";
        // a name without a separator gives null.
        if (vNode != null) {
            String name = useQualifiedName() ? vNode.getName() : vNode.defaultName();
            int index = name.lastIndexOf(strategy.separator());
            return index == -1 ? null : name.substring(0, index);
        }

        return strategy.packageOf(node);
    }

    protected boolean useQualifiedName() {
        return true;
    }

    public abstract void build(HierarchyModel tree);
    
    /**
     * Resolves the given path below <tt>parent</tt>, creating the scope node
     * if it is not found; with <tt>createIfAbsent</tt> the missing parent
     * scopes are created as well.
     */
    protected HiNode resolvePath(HiNode parent, String fullPath, boolean createIfAbsent,
            KeyFactory keyFactory, Object state) {
        return resolvePathChecked(parent, fullPath, createIfAbsent, keyFactory, state, true);
    }
    
    protected HiNode resolvePathChecked(HiNode parent, String fullPath, boolean createIfAbsent,
            KeyFactory keyFactory, Object state, boolean enforceMinDepth) {
        HiNode folder = parent;

        HierarchyModel tree = parent.getView();

        if (fullPath != null) {
            ScopeKey key = keyFactory.createKey(parent, fullPath);
            
            // With a one-segment name and a strategy depth of 1, no node is made and parent itself
            // is returned, which callers detect by comparing the result with parent.
            if (enforceMinDepth && key.getParentName() == null && strategy.depthOf(state) == 1) {
                return parent;
            }
            
            folder = (ScopeNode) tree.getNodeFor(key);

            if (folder == null) {
                folder = createNode(key);

                HiNode treeParent = parent;

                // Without createIfAbsent the new node goes straight under parent. With it, "a.b.c"
                // first resolves "a.b" and then "a", and the recursion ends when the path is null
                // and parent is returned.
                if (createIfAbsent) {
                    treeParent = resolvePathChecked(parent, key.getParentName(), true, keyFactory, state, enforceMinDepth);
                }

                treeParent.addChild(folder);
            }
        }

        return folder;
    }

    protected ScopeNode createNode(ScopeKey key) {
        return new ScopeNode(key);
    }

    protected final void moveUnder(HiNode child, HiNode folder) {
        // Skipped when the child is the folder or already sits directly under it; otherwise it is
        // detached first so it never sits in two places.
        if (child != folder && child.getParent2() != folder) {
            child.detachFromView();
            folder.addChild(child);
        }
    }

    protected final ScopeNode soleScopeChild(HiNode scope) {
        if (scope.getChildNodes().size() == 1) {
            Object object = scope.getChildNodes().get(0);

            if (object instanceof ScopeNode) {
                return (ScopeNode) object;
            }
        }

        return null;
    }

    protected final void processChildren(HiNode node) {
        // Iterates a copy because collapseScope moves and detaches children during the loop;
        // non-selectable nodes are only descended into.
        for (HiNode child : new ArrayList<HiNode>(node.getChildNodes())) {
            if (child.isSelectableNode()) {
                collapseScope(child);
            }
            else {
                processChildren(child);
            }
        }
    }

    private void collapseScope(HiNode scope) {
        if (scope instanceof ScopeNode) {
            ScopeNode onlyChild = soleScopeChild(scope);
            // The lone child takes this scope's name as a prefix and moves up to this scope's
            // parent. The emptied scope then leaves the view, and collapsing repeats on the child,
            // so a chain of single-child scopes folds into one node.
            if (onlyChild != null) {
                onlyChild.setPrefixFrom(scope);
                moveUnder(onlyChild, scope.getParent2());
                scope.detachFromView();

                collapseScope(onlyChild);
                return;
            }
        }

        processChildren(scope);
    }

}
