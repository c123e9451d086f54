/*
 * A JTree whose tooltip is the hierarchy node under the mouse pointer, looked up through the
 * windowlet's tree field.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.common.HiViewTreeNode;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class MappingsTree extends JTree {

	MappingsTree(NodeMappingsWindowlet aWindowlet) {
		super();
		this.windowlet = aWindowlet;
	}

	@Override
	public String getToolTipText(MouseEvent event) {

		//find the row
		TreePath p = windowlet.tree.getPathForLocation(event.getX(), event.getY());
		// With no row under the pointer it returns null, which Swing takes as no tooltip;
		// otherwise the last path element must be a HiViewTreeNode.
		return p != null ? ((HiViewTreeNode) p.getLastPathComponent()).getNode().toString() : null;
	}

	/*PRIVATE*/

	final NodeMappingsWindowlet windowlet;
}
