package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.hiView.NamedItem;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This implements a view builder that groups classes together based on
 * their package or namespace.
 *
 */
public class PackageViewBuilder extends AbstractViewBuilder {

    private final String defaultName;
    final String packageLabel;

    /**
     * Constructor for PackageViewBuilder.java
     * 
     * @param tokenScheme
     *            to use
     */
    public PackageViewBuilder(NodeNamer tokenScheme) {
        this(tokenScheme, null, null);
    }

    /**
     * Constructor for PackageViewBuilder.java
     * 
     * @param tokenScheme
     *            to use
     * @param defaultName
     *            for default container
     * @param packageLabel
     *            to use
     */
    public PackageViewBuilder(NodeNamer tokenScheme, String defaultName,
            String packageLabel) {
        super(tokenScheme);
        // Nodes with no parent token are grouped under this name.
        this.defaultName = defaultName != null ? defaultName : "(default)";
        this.packageLabel = packageLabel != null ? packageLabel : "package";
    }

    public void attach(ViewTree baseTree) {
        onNode(baseTree.root);
    }

    /**
     * @see com.miretra.foundation.hiView.ViewHost#onNode(com.miretra.foundation.hiView.HiViewNode)
     */
    public void onNode(HiViewNode viewRoot) {
        Object key = tokenScheme.getKeyObject();
        List<HiNodeBase> itemList = new ArrayList<HiNodeBase>();
        // Copied because reparent moves children out of viewRoot during the loop.
        List<HiNodeBase> components = new ArrayList(
                viewRoot.getChildSnapshot());
        for (Iterator<HiNodeBase> itC = components.iterator(); itC.hasNext();) {
            HiNodeBase nodeC = itC.next();
            // Fixed nodes keep their place and are not grouped.
            if (nodeC.isFixed())
                continue;
            itemList.add(nodeC);
            String token = parentKeyOf(nodeC);
            boolean usingDefault = false;
            if (token == null) {
                token = defaultName;
                usingDefault = true;
            }
            HiViewNode suggested = tokenScheme.createNode(nodeC, token, key);
            HiViewNode actual = resolveChild(suggested, token, false,
                    this, key);
            // When the token resolves back to the suggested node itself, the node goes to the
            // default container instead, with the checked shortcut turned off so that it cannot
            // happen again.
            if (suggested == actual) {
                actual = resolveChildChecked(suggested, defaultName, false,
                        this, key, false);
                usingDefault = true;
            }
            // Default containers are refreshed after a node is assigned to them.
            if (usingDefault)
                actual.refresh();
            reparent(nodeC, actual);
            finishAssignment(actual, suggested, key);
        }
    }

    /**
     * This method is called to allow additional processing for each child
     * after it has been assigned.
     * 
     * @param actual
     *            parent where actually placed
     * @param suggested
     *            to place at
     * @param key
     *            to use
     */
    protected void finishAssignment(HiViewNode actual, HiViewNode suggested,
            Object key) {
        // Package nodes that receive children start out expanded.
        if (actual instanceof ItemNode)
            ((ItemNode) actual).forceExpand();
    }

    /**
     * This method tells whether package keys use their full name as their
     * short name.
     * 
     * @return true
     */
    protected boolean showsLabel() {
        return true;
    }

    /**
     * This method creates a key based on the package or namespace
     * 
     * @see com.miretra.foundation.hiView.builder.ViewKeyFactory#createKey(com.miretra.foundation.hiView.HiViewNode,
     *      java.lang.String)
     */
    public NamedItem createKey(HiViewNode parent, String name) {
        return new PackageKey(this, parent, name);
    }

}
