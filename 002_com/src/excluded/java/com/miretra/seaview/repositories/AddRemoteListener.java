/*
 * Handles the "Add remote" button by queuing an AddRemoteTask on the Swing event thread, so the
 * URL prompt opens after the current event has finished.
 */
package com.miretra.seaview.repositories;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Activates task.
 */

class AddRemoteListener implements ActionListener {

  final RepositoryChooserPanel panel;

  AddRemoteListener(RepositoryChooserPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    SwingUtilities.invokeLater(new AddRemoteTask(this));
    
  }
}
