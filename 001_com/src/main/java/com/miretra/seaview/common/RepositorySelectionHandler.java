/*
 * Reacts to selection in the repository panel's combo. When the selection differs from the last
 * one, it records it on the panel, prioritizes it in the recent list and notifies the panel's
 * change listeners.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.RepositoryProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepositorySelectionHandler implements ActionListener {

  final SeaviewEnvironment environment;

  final RepositoryPanel owner;

  RepositorySelectionHandler(RepositoryPanel owner, SeaviewEnvironment environment) {
    this.owner = owner;
    this.environment = environment;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    RepositoryProxy selection = owner.getSelectedRepository();

    // Compared by reference, so selecting the same proxy object again notifies no one.
    if (selection != owner.selectedRepository) {

      owner.selectedRepository = selection;
      environment.getRecentRepositories().prioritize(selection);

      // Each listener gets its own ChangeEvent with the panel as source, in registration order.
      for (int i = 0; i < owner.changeListeners.size(); i++) {
        ((ChangeListener) owner.changeListeners.get(i)).stateChanged(new ChangeEvent(
            owner));
      }

    }

  }
}
