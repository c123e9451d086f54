/*
 * Turns mouse clicks on a JTree or JTable into node clicks on a dependency breakout windowlet. It
 * finds the clicked tree node or cell value, resolves its origin HiNode, and forwards that node
 * with the mouse button. Clicks on other components, on empty space, or on items with no origin do
 * nothing.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeTableClickListener extends MouseAdapter {

  final DependencyBreakoutWindowlet owner;

  TreeTableClickListener(DependencyBreakoutWindowlet owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {

    Object item = null;
    // find the clicked tree node or table cell value
    try {
      if (e.getSource() instanceof JTree) {
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null) {
          item = path.getLastPathComponent();
        }

      } else if (e.getSource() instanceof JTable) {

        JTable table = (JTable) e.getSource();
        Point p = e.getPoint();
        int row = table.rowAtPoint(p);
        // The view column is converted to a model index before the value is read. rowAtPoint
        // returns -1 when the click is below the rows, and any exception from the lookup is
        // swallowed, which leaves item null.
        int col = table.convertColumnIndexToModel(table.columnAtPoint(p));
        item = table.getValueAt(row, col);

      }
    } catch (Exception e2) {
      // ignored, nothing is resolved below
    }

    if (item != null) {
      HiNode origin = OriginResolver.findOrigin(item);

      if (origin != null) {
        owner.nodeClicked(origin, e.getButton());
      }
    }

  }
}
