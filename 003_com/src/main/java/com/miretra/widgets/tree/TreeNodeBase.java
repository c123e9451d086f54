package com.miretra.widgets.tree;

import com.miretra.util.NodeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A TreeNode implementation holding a user object, an optional key and
 * comparator, and a list of child nodes.
 */
public class TreeNodeBase implements TreeNode {

  /**
   * The parent is fixed at construction; a node cannot be moved to another parent.
   */
  protected final TreeNodeBase parent;
  protected final ArrayList children = new ArrayList();
  private Comparator comparator;
  protected Object userObject;
  private String key;

  public TreeNodeBase(TreeNodeBase parent) {
    this(parent, null);    
  }

  public TreeNodeBase(TreeNodeBase parent, Object userObj) {
    this.parent = parent;    
    this.userObject = userObj;
  }

  /**
   * Enumerating the children is not supported; use getChildAt with getChildCount instead.
   */
  public final Enumeration children() {
    throw new UnsupportedOperationException();
  }

  public final boolean isLeaf() {
    return children.size() == 0;
  }

  public final int getIndex(TreeNode node) {
    return children.indexOf(node);
  }

  public final TreeNode getParent() {
    return parent;    
  }

  public final int getChildCount() {
    return children.size();
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public String toString() {
    return userObject != null? userObject.toString() : super.toString();
  }

  public TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.get(childIndex);    
  }

  public final TreeNodeBase getRoot() {
    // Recursion depth equals the node's depth.
    return parent == null? this : parent.getRoot();
  }

  public final int getDepth() {
    return parent == null? 0 : ((TreeNodeBase) getParent()).getDepth()+1;
  }

  public final Object getUserObject() {
    return userObject;
  }

  public final void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  public final String getKey() {
    return key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  /**
   * Each node may provide a comparator.  Use of the comparator is optional.
   */
  public final Comparator getComparator() {
    return comparator;
  }

  /**
   * Each node may provide a comparator.  Use of the comparator is optional.
   */
  public final void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  /**
   * @return the nearest comparator in the ancestral hierarchy
   */
  public final Comparator findComparator() {
    // Searches this node first, then each ancestor; returns null if no node up to the root has a
    // comparator.
    if (comparator != null)
      return comparator;
    else if (parent != null)
      return parent.findComparator();
    else
      return null;
  }

  /**
   * Clients using this convenience implementation can take advantage of the support
   * given for sorting children of a node by way of their comparator.  Simply call
   * this method after adding a group of children.
   */
  public final void sortChildren() {
    // Trims the list before sorting because sorting is meant to follow a batch of adds.
    children.trimToSize();
    Comparator comp = findComparator();
    if (comp != null)
      Collections.sort(children, comp);
  }

  /**
   * @return the path from the root to this node
   */
  public final TreePath getTreePath() {
    // The depth of the root is 0, so the path array holds depth plus one nodes, filled from this
    // node back to the root.
    int pathLen = getDepth();    
    TreeNode[] path = new TreeNode[pathLen+1];
    TreeNode node = this;
    for (int i = pathLen; i >= 0; i--) {
      path[i] = node;
      node = node.getParent();
    }
    return new TreePath(path);
  }

  /**
   * @return the child that is obj or whose user object is obj, or null if not found
   */
  public TreeNodeBase findChild(Object obj) {
    // Matches by identity, not equals, either on the child itself or on its user object; the first
    // match wins.
    for (int i = 0; i < children.size(); i++) {
      Object o = children.get(i);
      if (o == obj)
        return (TreeNodeBase) getChildAt(i);
      else if (o instanceof TreeNodeBase) {
        TreeNodeBase b = (TreeNodeBase) o;
        if (b.userObject == obj)
          return b;
      }
    }
    return null;
  }

  /**
   * structurePath[0] is taken to be this node and is never compared; an empty array throws on the
   * first store.
   */
  public final TreePath findPath(Object[] structurePath) {
    TreeNodeBase[] treePath = new TreeNodeBase[structurePath.length];
    treePath[0] = this;
    for (int i = 1; i < structurePath.length; i++) {
      treePath[i] = treePath[i-1].findChild(structurePath[i]);
      // Stops at the first missing level and returns null rather than a partial path.
      if (treePath[i] == null) {
        System.err.println("Hierarchy error finding tree path for "+structurePath[i]);
        return null;
      }
    }
    return new TreePath(treePath);
  }

  /**
   * Sorts this node's children with the filter's keys, then recurses into them.
   */
  public final void applyFilter(NodeFilter filter) {
    List filtered = filter.sort(children);
    children.clear();
    children.addAll(filtered);
    for (int i = 0; i < children.size(); i++)
      ((TreeNodeBase) children.get(i)).applyFilter(filter);
  }

  public final void clear() {
    setUserObject(null);
    // Copies the children first so the list is already empty while the recursive clears run.
    List old = new ArrayList(children);
    children.clear();
    for (int i = 0; i < old.size(); i++) {
      Object o = old.get(i);
      if (o instanceof TreeNodeBase) {
        ((TreeNodeBase) o).clear();          
      }
    }   
  }

  public String getPathString() {
    return getPathString(" / ");
  }

  public String getPathString(String sep) {
    StringBuffer sb = new StringBuffer();
    TreeNodeBase node = this;
    // The root is left out; for root/a/b the result is "a / b", and the root alone gives an empty
    // string.
    while (node.parent != null) {
      sb.insert(0, node.toString());
      if (node.parent.parent != null)
        sb.insert(0, sep);
      node = node.parent;
    }
    return sb.toString();
  }

  protected void removeChild(TreeNodeBase node) {
    children.remove(node);
  }

}
