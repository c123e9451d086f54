/*
 * A Swing TreeNode that keeps a fixed parent, a user object and a list of children, and can look
 * up children by user object identity. depth and getPath walk parent links up to the root.
 * getPathTo walks child lists down from this node, and clear empties the subtree recursively.
 */
package com.miretra.foundation.tree;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A simple tree node holding a user object, whose children can be located
 * by their user object.
 */
public class ObjectTreeNode implements TreeNode {

  protected final ObjectTreeNode parent;
  protected final ArrayList children = new ArrayList();
  protected Object userObject;


  public ObjectTreeNode(ObjectTreeNode parent, Object userObject) {
    this.parent = parent;
    this.userObject = userObject;
  }

  @Override
  public final Enumeration children() {
    // Enumerating children is not supported; callers use getChildCount and getChildAt instead.
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean isLeaf() {
    return children.size() == 0;
  }

  @Override
  public final int getIndex(TreeNode node) {
    return children.indexOf(node);
  }

  @Override
  public final TreeNode getParent() {
    return parent;
  }

  @Override
  public final int getChildCount() {
    return children.size();
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public String toString() {
    return userObject != null ? userObject.toString() : super.toString();
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.get(childIndex);
  }

  public final int depth() {
    // Counts parent links, so a root has depth 0 and its grandchild has depth 2.
    return parent == null ? 0 : ((ObjectTreeNode) getParent()).depth() + 1;
  }

  public final Object getUserObject() {
    return userObject;
  }

  public final void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  public final TreePath getPath() {
    int depth = depth();
    TreeNode[] nodes = new TreeNode[depth + 1];
    TreeNode n = this;
    // Fills the array from the end: at depth 2, this node goes to index 2 and the root to index 0.
    for (int i = depth; i >= 0; i--) {
      nodes[i] = n;
      n = n.getParent();
    }

    return new TreePath(nodes);
  }

  public ObjectTreeNode findChild(Object userObject) {
    for (int i = 0; i < children.size(); i++) {
      Object o = children.get(i);
      // Matches by identity, either against the child entry itself or against a child node's user
      // object; the first match wins.
      if (o == userObject)
        return (ObjectTreeNode) getChildAt(i);
      else if (o instanceof ObjectTreeNode && ((ObjectTreeNode) o).userObject == userObject)
        return (ObjectTreeNode) o;
    }

    return null;
  }

  public final TreePath getPathTo(Object[] path) {
    ObjectTreeNode[] nodes = new ObjectTreeNode[path.length];
    // path[0] stands for this node and is never compared, so path must hold at least one element.
    nodes[0] = this;

    for (int i = 1; i < path.length; i++) {
      nodes[i] = nodes[i - 1].findChild(path[i]);
      // A missing step is logged and yields null rather than a partial path.
      if (nodes[i] == null) {
        HeadwayLogger.info("Hierarchy error finding tree path for " + path[i]);
        return null;
      }
    }

    return new TreePath(nodes);
  }

  public final void clear() {
    this.setUserObject(null);
    // Children are cleared from a copy, so the list is already empty before the recursive clears
    // run; parent links are final and stay set.
    List childCopy = new ArrayList(children);
    children.clear();
    for (int i = 0; i < childCopy.size(); i++) {
      Object c = childCopy.get(i);
      if (c instanceof ObjectTreeNode)
        ((ObjectTreeNode) c).clear();
    }
  }

}
