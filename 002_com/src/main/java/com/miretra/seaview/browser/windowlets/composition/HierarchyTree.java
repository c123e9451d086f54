/*
 * A JTree whose tooltip is the HiNode under the mouse, and which pairs the busy and default cursor
 * listeners around every expand and collapse.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.ContainmentNode;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class HierarchyTree extends JTree {

   @Override
   public String getToolTipText(MouseEvent event) {
      // Hit-tests through the windowlet's tree field, which holds this instance.
      TreePath path = owner.tree.getPathForLocation(event.getX(), event.getY());
      if (path != null) {
         // Every path component is taken to be a ContainmentNode. Outside any row the null result
         // shows no tooltip.
         ContainmentNode node = (ContainmentNode) path.getLastPathComponent();
         HiNode item = node.getNode();
         return item.toString();
      }
      return null;
   }

   public HierarchyTree(HierarchyWindowlet windowlet) {
      super();
      this.owner = windowlet;
      // The will-expand listener sets the wait cursor and the expansion listener clears it, so
      // both are needed.
      addTreeWillExpandListener(new BusyCursorOnExpand(this));
      addTreeExpansionListener(new DefaultCursorOnExpand(this));
   }

   final HierarchyWindowlet owner;

}
