/*
 * Reacts to combo box actions only when the selected repository has actually changed. In that case
 * it stores the new selection in the panel, touches it in the recents list and notifies every
 * registered change listener with the panel as source.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.RepositoryLocation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for changes to the selected repository
 */
class ComboSelectionListener implements ActionListener {

  final RepositoryChooserPanel panel;
  private final ProjectContext context;

  ComboSelectionListener(RepositoryChooserPanel panel, ProjectContext context) {
    this.panel = panel;
    this.context = context;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    RepositoryLocation current = panel.getSelectedRepository();

    // The comparison is by reference, so a repeated action on the same item sends no event; the
    // combo box order is not rebuilt here after the touch.
    if (current != panel.selected) {

      panel.selected = current;

      context.getRecents().touch(current);

      for (int i = 0; i < panel.listeners.size(); i++) {

        ((ChangeListener) panel.listeners.get(i)).stateChanged(new ChangeEvent(panel));

      }

    }

  }

}
