package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.hiView.NamedItem;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.xb.XbHierarchy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a base class for view builder objects. It simply provides some
 * basic utility objects and methods.
 *
 */
public abstract class AbstractViewBuilder implements ViewHost, ViewKeyFactory {

    /**
     * Never null; the constructor substitutes a DefaultTokenScheme.
     */
    protected final NodeNamer tokenScheme;

    /**
     * Constructor for AbstractViewBuilder.java
     * 
     * @param tokenScheme
     *            to use
     */
    public AbstractViewBuilder(NodeNamer tokenScheme) {
        this.tokenScheme = tokenScheme != null ? tokenScheme
                : new DefaultTokenScheme();
    }

    public final NodeNamer getNamer() {
        return tokenScheme;
    }

    /**
     * This method examines the Xb hierarchy of the given node, if it has one,
     * to determine the label of the appropriate parent node for the given
     * hi entity node.
     * 
     * @param node
     *            to check
     * @return parent label or null if this is a hierarchyless component
     */
    protected final String parentKeyOf(HiNodeBase node) {
        XbHierarchy hierarchy = node.getXbHierarchy();
        if (hierarchy != null) {
            // For example "a.b.C" with separator '.' gives parent "a.b"; "C" alone gives null.
            String hiLabel = usesFullName() ? hierarchy.getQualifiedName()
                    : hierarchy.getSimpleName();
            int pos = hiLabel.lastIndexOf(tokenScheme.getSeparator());
            return pos == -1 ? null : hiLabel.substring(0, pos);
        } else
            return tokenScheme.nameOf(node);
    }

    /**
     * This method is queried when computing the parent label to know whether
     * to use the full qualified hi-name or the simple hi-name. The proper
     * implementation of this method depends on how the hi-name scheme is setup.
     * 
     * @return true if aliases should be taken from fully qualified names
     */
    protected boolean usesFullName() {
        return true;
    }

    /**
     * This method resolves a child node
     * 
     * @param parent
     *            to use
     * @param childName
     *            to resolve
     * @param build
     *            nodes if necessary
     * @param owner
     *            to use
     * @param sysKey
     *            key object passed to the namer
     * 
     * @return resolved node
     */
    protected HiViewNode resolveChild(HiViewNode parent, String childName,
            boolean build, ViewKeyFactory owner, Object sysKey) {
        return resolveChildChecked(parent, childName, build, owner, sysKey,
                true);
    }

    /**
     * This method resolves a child node
     * 
     * @param parent
     *            to use
     * @param childName
     *            to resolve
     * @param build
     *            nodes if necessary
     * @param owner
     *            to use
     * @param sysKey
     *            key object passed to the namer
     * @param checked
     *            whether a top level key may resolve to the parent itself
     * 
     * @return resolved node
     */
    protected HiViewNode resolveChildChecked(HiViewNode parent,
            String childName, boolean build, ViewKeyFactory owner,
            Object sysKey, boolean checked) {
        HiViewNode current = parent;
        ViewTree tree = current.getView();
        if (childName != null) {
            NamedItem key = owner.createKey(parent, childName);
            // With checked set, a top-level key, one with no parent name, resolves to the parent
            // itself when the namer's compareItems returns 1.
            if (checked && key.getParentName() == null
                    && tokenScheme.compareItems(sysKey) == 1)
                return parent;
            else {
                // Existing keyed nodes are reused, so repeated names never create duplicate views.
                ItemNode newNode = (ItemNode) tree.findByObject(key);
                if (newNode == null) {
                    newNode = createView(key);
                    HiViewNode parentNode = parent;
                    // With build set, the ancestor chain is created recursively from the key's
                    // parent name; otherwise the new node is added directly under parent.
                    if (build)
                        parentNode = resolveChildChecked(parentNode,
                                key.getParentName(), true, owner, sysKey,
                                checked);
                    parentNode.addChild(newNode);
                }
                current = newNode;
            }
        }
        return current;
    }

    /**
     * This creates a view object for the given key
     * 
     * @param key
     *            to use
     * @return new view object
     */
    protected ItemNode createView(NamedItem key) {
        return new ItemNode(key);
    }

    /**
     * This method changes the node's parent to be equivalent to the newParent
     * if they are not already the same.
     * 
     * @param node
     *            to modify
     * @param newParent
     *            to use
     */
    protected final void reparent(HiViewNode node, HiViewNode newParent) {
        // Nothing is done when the node is already under newParent, or when it would become its
        // own child.
        if (node != newParent && node.getParent2() != newParent) {
            node.detachFromParent();
            newParent.addChild(node);
        }
    }

    /**
     * Method for testing whether a node has a single view node child or not
     * 
     * @param node
     *            to test
     * @return the child if a single view node or null otherwise
     */
    protected final ItemNode singleViewChild(HiViewNode node) {
        if (node.getChildCount() == 1) {
            Object childObj = node.getChildSnapshot().get(0);
            if (childObj instanceof ItemNode)
                return (ItemNode) childObj;
        }
        return null;
    }

    /**
     * This method is called to allow rule based collapsing of virtual trees.
     * 
     * @param node
     *            to process
     */
    @SuppressWarnings("unchecked")
    protected final void visitChildren(HiViewNode node) {
        // Iterates over a copy because collapseNode detaches and moves children while the loop
        // runs.
        List<HiViewNode> children = new ArrayList<HiViewNode>(
                node.getChildSnapshot());
        for (Iterator<HiViewNode> it = children.iterator(); it.hasNext();) {
            HiViewNode child = (HiViewNode) it.next();
            if (child.isVirtual())
                collapseNode(child);
            else
                visitChildren(child);
        }
    }

    /**
     * This method is used to handle collapsing nodes
     * 
     * @param node
     *            to process
     */
    private void collapseNode(HiViewNode node) {
        // A virtual item with exactly one item child is removed and the child is lifted into its
        // place, taking its prefix; the check repeats on the lifted child, so chains collapse
        // fully.
        if (node instanceof ItemNode) {
            ItemNode child = singleViewChild(node);
            if (child != null) {
                child.setPrefixFrom(node);
                reparent(child, node.getParent2());
                node.detachFromParent();
                collapseNode(child);
                return;
            }
        }
        visitChildren(node);
    }
}
