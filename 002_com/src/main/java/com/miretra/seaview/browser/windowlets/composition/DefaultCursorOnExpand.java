/*
 * Restores the default cursor on the tree once an expansion or collapse has finished, ending the
 * wait cursor set by BusyCursorOnExpand.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.Cursor;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class DefaultCursorOnExpand implements TreeExpansionListener {

   DefaultCursorOnExpand(HierarchyTree tree) {
      this.tree = tree;
   }

   public void treeExpanded(TreeExpansionEvent event) {
      tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

   public void treeCollapsed(TreeExpansionEvent event) {
      tree.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

   final HierarchyTree tree;

}
