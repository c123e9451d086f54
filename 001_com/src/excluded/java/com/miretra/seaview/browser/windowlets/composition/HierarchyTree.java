/*
 * JTree that shows the item of the hovered node as its tooltip and switches to a wait cursor while
 * nodes expand or collapse.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class HierarchyTree extends JTree {
	
	final HierarchyWindowlet windowlet;

	@Override
	public String getToolTipText(MouseEvent e) {
	 
    TreePath p = windowlet.tree.getPathForLocation(e.getX(), e.getY());
 
    // Returns null, meaning no tooltip, when the pointer is over no row; the cast assumes every
    // node in the tree is a FilteredHierarchyNode.
    return p != null ? (((com.miretra.seaview.browser.common.FilteredHierarchyNode) p.getLastPathComponent())
        .getItem()).toString() : null;
    
	}

  public HierarchyTree(HierarchyWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
    this.addTreeWillExpandListener(new TreeWillExpandCursorListener(this, windowlet));
	  this.addTreeExpansionListener(new TreeExpansionCursorListener(this, windowlet));
  }
  
}
