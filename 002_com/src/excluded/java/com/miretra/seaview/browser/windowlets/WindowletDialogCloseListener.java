/*
 * Hides the windowlet's dialog when the user closes its window, keeping it for reuse by
 * showDialog.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@SuppressWarnings({
    "serial", "rawtypes", "unchecked"
})
class WindowletDialogCloseListener extends WindowAdapter {

  final WindowletDialog dialog;

  @SuppressWarnings("unused")
  WindowletDialogCloseListener(WindowletDialog dialog) {

    this.dialog = dialog;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Goes through the windowlet's dialog field rather than a direct dialog reference.
    dialog.windowlet.dialog.setVisible(false);
  }
}
