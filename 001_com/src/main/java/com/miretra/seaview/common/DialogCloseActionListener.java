/*
 * Wraps a close action for a snapshot compare panel, marking the panel's dialog cancelled and
 * hiding it before the wrapped action runs.
 */
package com.miretra.seaview.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseActionListener implements ActionListener {

  final ActionListener delegate;

  final SnapshotComparePanel owner;

  DialogCloseActionListener(SnapshotComparePanel owner, ActionListener delegate) {

    this.owner = owner;
    this.delegate = delegate;

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    owner.dialog.setCancelled(true);
    owner.dialog.setVisible(false);

    delegate.actionPerformed(e);

  }

}
