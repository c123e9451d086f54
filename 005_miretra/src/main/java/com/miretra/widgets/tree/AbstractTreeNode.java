package com.miretra.widgets.tree;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Sorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is an implementation of the <code>TreeNode</code> interface, although in a way that violates a
 * number of these methods contracts (e.g. <code>children()</code> is not supported).
 * <p/>
 * Children are held in a list and may be ordered using the first <code>Comparator</code> found on the
 * path from a node to the root.
 */
public class AbstractTreeNode implements TreeNode {

    /**
     * The parent is final, so a node cannot move to another parent. A null parent marks the root.
     */
    protected final AbstractTreeNode parent;    // NB: if no parent, this is m.b. the root
    /**
     * Elements are mostly cast to AbstractTreeNode or TreeNode. findChild and clearRecursively
     * also tolerate other objects.
     */
    protected final ArrayList children = new ArrayList();

    private Comparator comparator;
    protected Object userObject;
    private String name;


    public AbstractTreeNode(AbstractTreeNode parent) {
        this(parent, null);
    }


    public AbstractTreeNode(AbstractTreeNode parent, Object userObject) {

        this.parent = parent;
        this.userObject = userObject;
    }


    /**
     * @see TreeNode#children()
     */
    public final Enumeration children() {
        // This always throws. Walk the children with getChildCount and getChildAt instead.
        throw new UnsupportedOperationException();
    }


    /**
     * @see TreeNode#isLeaf()
     */
    public final boolean isLeaf() {
        return children.size() == 0;
    }


    /**
     * @see TreeNode#getIndex(TreeNode)
     */
    public final int getIndex(TreeNode node) {
        return children.indexOf(node);
    }


    /**
     * @see TreeNode#getParent()
     */
    public final TreeNode getParent() {
        return parent;
    }


    /**
     * @see TreeNode#getChildCount()
     */
    public final int getChildCount() {
        return children.size();
    }


    /**
     * @see TreeNode#getAllowsChildren()
     */
    public boolean getAllowsChildren() {
        // This is always true, even for a leaf. isLeaf depends only on having no children.
        return true;
    }


    /**
     * Expose Swing tree contract
     *
     * @return user object's String representation
     */
    public String toString() {
        // The name field is not used here. With no user object, the default Object text is shown.
        return userObject != null ? userObject.toString() : super.toString();
    }


    /**
     * Refines TreeNode contract
     *
     * @param i child index
     * @return TreeNode at the index
     */
    public TreeNode getChildAt(int i) {
        return (TreeNode) children.get(i);
    }


    /**
     * Returns the node at the root of the tree
     *
     * @return the root of the tree.
     */
    public final AbstractTreeNode getRoot() {
        return parent == null ? this : parent.getRoot();
    }


    /**
     * @return the distance between this node and the tree root (i.e., a root-only hierarchy has depth 0)
     */
    public final int getDepth() {
        // The root is 0, its children are 1, and so on.
        return parent == null ? 0 : ((AbstractTreeNode) getParent()).getDepth() + 1;
    }


    /**
     * @return the user object (or null)
     */
    public final Object getUserObject() {
        return userObject;
    }


    public final void setUserObject(Object userObject) {
        this.userObject = userObject;
    }


    /**
     * Returns the stored string name
     *
     * @return node name
     */
    public final String getName() {
        return name;
    }


    public final void setName(String name) {
        this.name = name;
    }


    /**
     * @return the Comparator used to order the children of this node (m.b. null)
     */
    public final Comparator getComparator() {
        return comparator;
    }


    public final void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }


    /**
     * @return the first comparator found on a path from the current node to the root (or null)
     */
    public final Comparator findComparator() {

        if (comparator != null)
            return comparator;
        else if (parent != null)
            return parent.findComparator();
        else
            return null;
    }


    /**
     * Sorts the node's immediate child nodes (not recursively), using the comparator returned by findComparator
     */
    public final void sortChildren() {

        children.trimToSize();

        Comparator comparator = findComparator();

        // The comparator comes from the nearest node, up to the root, that has one. With none, the
        // order is unchanged.
        if (comparator != null)
            Collections.sort(children, comparator);
    }


    /**
     * @return a TreePath (always from root) identifying the Swing-congruent tree path for this object
     */
    public final TreePath getTreePath() {

        int depth = getDepth();
        TreeNode[] nodes = new TreeNode[depth + 1];

        TreeNode currentNode = this;

        // The array is filled from the end. At depth 2 it holds the root, the parent and this
        // node.
        for (int i = depth; i >= 0; --i) {

            nodes[i] = currentNode;
            currentNode = currentNode.getParent();
        }

        return new TreePath(nodes);
    }


    /**
     * (Somewhat "naive", but for our purposes does the job)
     *
     * @param userObject sought object
     * @return a child that is, or has, the sought user object (or null)
     */
    public AbstractTreeNode findChild(Object userObject) {

        for (int i = 0; i < children.size(); ++i) {

            // Matching is by identity, not equals. It finds a child that is the sought object, or
            // an AbstractTreeNode child whose user object it is.
            Object nextChild = children.get(i);

            // note both tests!
            if (nextChild == userObject)
                return (AbstractTreeNode) getChildAt(i);

            else if (nextChild instanceof AbstractTreeNode) {

                AbstractTreeNode nextTreeNode = (AbstractTreeNode) nextChild;

                if (nextTreeNode.userObject == userObject)
                    return nextTreeNode;
            }
        }
        return null;
    }


    /**
     * Returns a tree path starting from this node, looking up the matching child for each
     * subsequent user object
     *
     * @param path array of user objects from this node down to the leaf (the first entry is not looked up)
     * @return the matching path in this tree node, or null if a child cannot be found
     */
    public final TreePath getPathTo(Object[] path) {

        // path must hold at least one entry. Entry 0 stands for this node and is never looked up.
        AbstractTreeNode[] nodePath = new AbstractTreeNode[path.length];

        nodePath[0] = this;

        for (int i = 1; i < path.length; ++i) {

            nodePath[i] = nodePath[i - 1].findChild(path[i]);

            if (nodePath[i] == null) {

                HeadwayLogger.info("Hierarchy error finding tree path for " + path[i]);
                // A missing step is logged and the whole result is null, never a partial path.
                return null;
            }

        }

        return new TreePath(nodePath);
    }


    /**
     * Reorders this tree node's children using the supplied sorter. Recursive, so the whole tree m.b. used.
     *
     * @param sorter a sorter that reorders a List
     */
    public final void reorderChildren(Sorter sorter) {

        // The sorter must return a list other than children itself, because children is cleared
        // before the result is copied back in. Every child must be an AbstractTreeNode for the
        // recursion below.
        List list = sorter.sort(children);
        children.clear();
        children.addAll(list);

        // then reorder the children of each child
        for (int i = 0; i < children.size(); i++)
            ((AbstractTreeNode) children.get(i)).reorderChildren(sorter);
    }


    /**
     * Recursively removes its children and
     * clears the user object of this node.
     */
    public final void clearRecursively() {

        setUserObject(null);

        // copy the children and clear this node's list before clearing each child
        List temp = new ArrayList(children);
        // This node's list is emptied before the children are cleared. Children that are not
        // AbstractTreeNodes are dropped without recursion.
        children.clear();

        for (int i = 0; i < temp.size(); ++i) {

            Object next = temp.get(i);

            if (next instanceof AbstractTreeNode)
                ((AbstractTreeNode) next).clearRecursively();
        }

    }


    //  -----------------------------------------------------------------------------------------------------------

    public String getDisplayPath() {
        return getPathString(" / ");
    }


    public String getPathString(String separator) {

        StringBuffer sb = new StringBuffer();
        AbstractTreeNode node = this;

        // The root's own text is left out, and the separator goes only between names below the
        // root. For example, root R, child A and grandchild B give "A / B" from getDisplayPath.
        while (node.parent != null) {

            // This uses toString, so a node's text comes from its user object, not its name.
            sb.insert(0, node.toString());

            if (node.parent.parent != null)
                sb.insert(0, separator);

            node = node.parent;
        }

        return sb.toString();
    }


    //  -----------------------------------------------------------------------------------------------------------

    /**
     * Removes the given child node.
     */
    protected void removeChild(AbstractTreeNode child) {
        children.remove(child);
    }


}
