/*
 * Mouse listener for the offenders table: a left double-click on a node navigates to its
 * composition when it has dependents, and otherwise runs the settings provider's "src_viewer"
 * action.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.CommandAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class OffendersMouseListener extends MouseAdapter {
  final OffendersWindowlet windowlet;

  OffendersMouseListener(OffendersWindowlet w) {
    this.windowlet = w;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // Only a left-button double-click acts; anything the table returns that is not a HiNode is
    // ignored.
    if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
      Object _o = this.windowlet.offendersTable.getTable().getObjectAt(e);
      if (_o != null && _o instanceof HiNode) {
        HiNode _node = (HiNode) _o;
        if (this.windowlet.hasDependents(_node)) {
          // A false return means navigation failed; only a warning is logged and the click is
          // otherwise dropped.
          if (!this.windowlet.viewComposition(_node)) {
            HeadwayLogger.warning(" Failed to execute cross-perspective navigation to " + _node);
          }
        } else {
          // The action is looked up by name on every click, and a missing action is skipped
          // silently.
          CommandAction action = this.windowlet.browser.getSettings().getProvider().getAction("src_viewer");
          if (action != null)
            action.perform();
        }
      }

    }
  }
}
