/*
 * Switches the tree to the wait cursor just before a node expands or collapses;
 * DefaultCursorOnExpand puts the default cursor back once the change is done.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.Cursor;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

class BusyCursorOnExpand implements TreeWillExpandListener {

   BusyCursorOnExpand(HierarchyTree tree) {
      this.tree = tree;
   }

   public void treeWillExpand(TreeExpansionEvent event) {
      tree.setCursor(new Cursor(Cursor.WAIT_CURSOR));
   }

   public void treeWillCollapse(TreeExpansionEvent event) {
      tree.setCursor(new Cursor(Cursor.WAIT_CURSOR));
   }

   final HierarchyTree tree;

}
