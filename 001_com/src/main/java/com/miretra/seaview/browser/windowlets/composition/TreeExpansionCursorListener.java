/*
 * Restores the default cursor on the hierarchy tree once a node has expanded or collapsed, ending
 * the wait cursor that TreeWillExpandCursorListener sets beforehand.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.Cursor;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionCursorListener implements TreeExpansionListener {
  final HierarchyWindowlet windowlet;
  final HierarchyTree tree;
  
  TreeExpansionCursorListener(HierarchyTree tree, HierarchyWindowlet windowlet) {
    this.tree = tree;
    this.windowlet = windowlet;
  }
  @Override
  public void treeExpanded(TreeExpansionEvent event) {
    tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  @Override
  public void treeCollapsed(TreeExpansionEvent event) {
    tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

}
