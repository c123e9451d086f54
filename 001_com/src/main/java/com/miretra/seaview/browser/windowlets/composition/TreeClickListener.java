/*
 * Turns mouse clicks on the breakout's trees or table into view loads: it finds the clicked tree
 * node or table cell value, resolves it to a HiNode, and passes the node and the mouse button to
 * the owner.
 */
package com.miretra.seaview.browser.windowlets.composition;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;

class TreeClickListener extends MouseAdapter {
	final DependencyBreakoutWindowlet owner;

	TreeClickListener(DependencyBreakoutWindowlet b) {
		owner = b;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Object obj = null;

		// Any error while finding the value is ignored and leaves obj null, so that click has no
		// effect.
		try {
			if (e.getSource() instanceof JTree) {
				TreePath path = ((JTree) e.getSource()).getPathForLocation(e.getX(), e.getY());
				// A click that hits no tree path leaves obj null.
				if (path != null) {
					obj = path.getLastPathComponent();
				}
			} else if (e.getSource() instanceof JTable) {
				JTable table = (JTable) e.getSource();
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);
				int col = table.convertColumnIndexToModel(table.columnAtPoint(p));
				obj = table.getValueAt(row, col);
			}
		} catch (Exception e2) {
			//ignore
		}

		if (obj != null) {
			// Only clicks that resolve to a HiNode start a load, and the mouse button is
			// passed on.
			HiNode node = OriginResolver.findOrigin(obj);
			if (node != null)
				owner.startViewLoad(node, e.getButton());
		}

	}
}
