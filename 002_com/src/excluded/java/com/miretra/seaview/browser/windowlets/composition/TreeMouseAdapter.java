/*
 * Mouse watcher for the collaboration windowlet's trees and selector panel. A click on a tree row
 * finds the origin hierarchy node of the clicked item and asks the windowlet to show it, while
 * presses and releases go to a tree popup handler or a tree-group popup handler depending on the
 * source component.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeOrigins;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.selector.TreeGroupPopupHandler;
import com.miretra.widgets.ComponentWatcher;
import com.miretra.widgets.SelectorPanel;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.TreePopupHandler;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeMouseAdapter extends ComponentWatcher {

  TreeMouseAdapter(CollabWindowlet w) {
    this.windowlet = w;
    w.getSettings().enable(57);
    treeMouse = new TreePopupHandler(w.actions);
    CompositionTreeGroup group = w.selector;
    this.panelMouse = new TreeGroupPopupHandler(group, w.actions);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    Object value = null;

    // Any exception while locating the clicked path is swallowed, so nothing is shown.
    try {
      // find the tree item under the mouse
      if (e.getSource() instanceof JTree) {
        JTree tree = (JTree) e.getSource();
        final TreePath tp = tree.getPathForLocation(e.getX(), e.getY());
        if (tp != null) {
          value = tp.getLastPathComponent();
        }
      }
    } catch (Exception ex) {
    }

    // Clicks outside any row, or on items without an origin node, do nothing.
    if (value != null) {
      HiNode n = NodeOrigins.findOrigin(value);
      if (n != null) {
        this.windowlet.showNode(n);
      }
    }
  }

  private void forwardMouse(MouseEvent e) {
    Object source = e.getComponent();
    // Events from any other kind of component are ignored.
    if (source instanceof JTree) {
      treeMouse.handleMouse(e);

    } else if (source instanceof SelectorPanel) {
      panelMouse.handleMouse(e);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    forwardMouse(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    forwardMouse(e);
  }

  final CollabWindowlet windowlet;
  private final TreePopupHandler treeMouse;

  private final PopupHandler panelMouse;
}
