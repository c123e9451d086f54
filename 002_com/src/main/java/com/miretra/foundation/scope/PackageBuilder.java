/*
 * Groups a node's uncounted children under package scope nodes named after each child's package.
 * The strategy picks each package node's parent, and the package node is resolved there without
 * intermediate levels. Children with no package go to a hidden node that bears the default name.
 * The builder is its own KeyFactory, so every key it resolves is a PackageKey.
 */
package com.miretra.foundation.scope;

import java.util.ArrayList;
import java.util.List;

import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

public class PackageBuilder extends AbstractTreeBuilder implements ViewHost {

    private final String defaultName;

    final String packageLabel;

    public PackageBuilder(NamingStrategy namingStrategy) {
        this(namingStrategy, null, null);
    }

    public PackageBuilder(NamingStrategy namingStrategy, String unpackagedName, String packageLabel) {
        super(namingStrategy);
        // The defaults are "(default)" for unpackaged nodes and "package" as the key type name.
        this.defaultName = unpackagedName != null ? unpackagedName : "(default)";
        this.packageLabel = packageLabel != null ? packageLabel : "package";
    }

    @Override
    public void build(HierarchyModel tree) {
        onNode(tree.root);
    }

    /**
     * The strategy that names the packages.
     */
    @Override
    public NamingStrategy getNamer() {
        return strategy;
    }

    /**
     * Builds the structure of the whole view.
     */
    @Override
    public void attach(HierarchyModel view) {
        build(view);
    }

    /**
     * Groups the children of node into packages, as build does for the children of the view's
     * root.
     */
    @Override
    public void onNode(HiNode node) {
        Object state = strategy.newState();

        List<ModelNode> mvdNodes = new ArrayList<ModelNode>();

        // A copy is iterated because moving children changes this node's child list.
        for (ModelNode n : new ArrayList<ModelNode>((List) node.getChildNodes())) {
            if (n.isCounted()) {
                continue;
            }

            mvdNodes.add(n);

            String name = packageOfNode(n);
            boolean unpackaged = false;

            if (name == null) {
                unpackaged = true;
                name = defaultName;
            }

            HiNode p = strategy.resolveNode(n, name, state);

            // With no intermediate levels, "com.acme" becomes one node directly under p.
            HiNode resolvedFolder = resolvePath(p, name, false, this, state);

            // Getting p back, as a one-segment name under a depth-1 strategy does, sends the node
            // to the default-name node instead, with the depth check turned off.
            if (p == resolvedFolder) {
                resolvedFolder = resolvePathChecked(p, defaultName, false, this, state, false);
                unpackaged = true;
            }

            if (unpackaged) {
                // Hidden is checked before forced in ScopeNode.isVisible, so this node stays
                // invisible even after afterAssign forces it.
                resolvedFolder.markHidden();
            }

            moveUnder(n, resolvedFolder);
            
            afterAssign(resolvedFolder, p, state);
        }
    }

    /**
     * Forcing keeps a package node visible directly under the root, where ScopeNode.isVisible
     * would otherwise hide a container.
     */
    protected void afterAssign(HiNode resolvedFolder, HiNode parent, Object state) {
        if (resolvedFolder instanceof ScopeNode) {
            ((ScopeNode) resolvedFolder).markForced();
        }
    }

    /**
     * True makes PackageKey report its full dotted path as its short name.
     */
    protected boolean showFullPath() {
        return true;
    }

    @Override
    public ScopeKey createKey(HiNode parent, String regex) {
        // Each key is owned by parent, so equal names under different parents give different
        // nodes.
        return new PackageKey(this, parent, regex);
    }

}
