/*
 * Wraps another listener for the compare panel's dismiss control. It marks the panel's dialog as
 * accepted and hides it, then forwards the same event, so the delegate runs after the dialog is
 * closed.
 */
package com.miretra.seaview.repositories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {

  final SnapshotComparePanel panel;
  private final ActionListener listener;

  DismissListener(SnapshotComparePanel panel, ActionListener listener) {

    this.panel = panel;
    this.listener = listener;

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // dismiss the dialog...
    panel.dialog.setAccepted(true);
    panel.dialog.setVisible(false);

    // delegate to this action
    listener.actionPerformed(e);

  }
}
