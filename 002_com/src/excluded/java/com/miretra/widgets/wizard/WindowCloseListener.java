/*
 * Closing the window works like the Cancel button: the wizard is marked cancelled and then hidden.
 */
package com.miretra.widgets.wizard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

  final WizardDialog owner;

  WindowCloseListener(WizardDialog owner) {
    this.owner = owner;
  }

  /**
   * Cancel the dialog.
   */
  @Override
  public void windowClosing(WindowEvent e) {
    // Sets the cancelled flag before hiding, so code waiting on the dialog already sees the
    // cancellation.
    owner.setCancelled(true);
    owner.setVisible(false);
  }

}
