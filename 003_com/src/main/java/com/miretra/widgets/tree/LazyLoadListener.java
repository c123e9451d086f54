/*
 * Registers itself on a tree. Just before a LazyNode expands for the first time, it loads the
 * node's children, refreshes the tree, then calls the onIncrementalLoad hook, which subclasses can
 * override. Nodes that are already loaded, or are not LazyNodes, expand without any extra work.
 */
package com.miretra.widgets.tree;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

public class LazyLoadListener implements TreeWillExpandListener {
  
  private final JTree tree;
  
  public LazyLoadListener(JTree tree) {
    this.tree = tree;
    tree.addTreeWillExpandListener(this);
  }
  
  public void treeWillExpand(TreeExpansionEvent expansionEvent) {
    Object o = expansionEvent.getPath().getLastPathComponent();
    if (o instanceof LazyNode) {
      LazyNode ld = (LazyNode) o;
      if (!ld.isLoaded()) {
        System.out.println("[INFO] Incremental load on treenode " + ld);        
        ld.load();
        tree.revalidate();
        tree.repaint();
        onIncrementalLoad(ld);
      }
    }
  }
  
  public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) {
  }
  
  public void onIncrementalLoad(LazyNode nld) { }
  
}
