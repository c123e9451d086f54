/*
 * Shows a wait cursor on the hierarchy tree just before a node expands or collapses;
 * TreeExpansionCursorListener restores the default cursor afterwards.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.Cursor;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

class TreeWillExpandCursorListener implements TreeWillExpandListener {
  final HierarchyWindowlet windowlet;
  final HierarchyTree tree;
  
  TreeWillExpandCursorListener(HierarchyTree tree, HierarchyWindowlet windowlet) {
    this.tree = tree;
    this.windowlet = windowlet;
  }
  
  @Override
  public void treeWillExpand(TreeExpansionEvent event) {
    tree.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

  @Override
  public void treeWillCollapse(TreeExpansionEvent event) {
    tree.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

}
