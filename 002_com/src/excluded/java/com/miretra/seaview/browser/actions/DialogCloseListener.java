/*
 * Wraps another listener so that every action it receives first marks the owning panel's dialog
 * cancelled and hidden. PublishPanel hands one to its repository info panel only when given a
 * manager listener.
 */
package com.miretra.seaview.browser.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// closes the owner's dialog before forwarding the event
class DialogCloseListener implements ActionListener {

  private final ActionListener listener;
  final PublishPanel owner;

  DialogCloseListener(PublishPanel owner, ActionListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The dialog is cancelled and hidden before forwarding, so the wrapped handler runs with it
    // already dismissed.
    owner.dialog.setCancelled(true);
    owner.dialog.setVisible(false);
    listener.actionPerformed(e);
  }

}
