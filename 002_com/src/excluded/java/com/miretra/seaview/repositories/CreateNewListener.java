/*
 * Handles "Create new" by executing the panel's action handler with no specific action, then
 * rebuilding the combo box from the recents list.
 */
package com.miretra.seaview.repositories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

class CreateNewListener implements ActionListener {

  final RepositoryChooserPanel panel;

  CreateNewListener(RepositoryChooserPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    panel.actionManager.execute((Action) null);
    panel.refresh();

  }
}
