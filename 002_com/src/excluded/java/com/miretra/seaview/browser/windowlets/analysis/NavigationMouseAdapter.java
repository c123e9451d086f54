/*
 * Turns a left-button double-click on the offenders table into navigation to the clicked node.
 * Only HiNode cells react; other values and other clicks are ignored.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.HandledAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class NavigationMouseAdapter extends MouseAdapter {
  final OffendersWindowlet windowlet;

  NavigationMouseAdapter(OffendersWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
  }

  @Override
  public void mouseClicked(MouseEvent e) {

    if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {

      Object v = windowlet.offendersTable.getTable().getObjectAt(e);
      if (v != null && v instanceof HiNode) {
        HiNode node = (HiNode) v;
        // When access$000 accepts the node, access$100 is tried and a false result only logs a
        // warning; otherwise the registered src_viewer action is invoked.
        if (OffendersWindowlet.access$000(windowlet, node)) {
          if (!OffendersWindowlet.access$100(windowlet, node)) {
            HeadwayLogger.warning(new StringBuilder()
                .append(" Failed to execute cross-perspective navigation to ")
                .append(node).toString());
          }
        }
        else {
          HandledAction action = windowlet.controller.getContext()
              .getActions().getAction("src_viewer");
          // A missing action is skipped silently.
          if (action != null) {
            action.invoke();
          }
        }
      }

    }
  }
}
